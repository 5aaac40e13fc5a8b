/*
 * Declares an empty type with no fields or methods, so it carries no data.
 */
package com.fentadex.nutrifi.vo;

public class OrgLocationVO {
}
