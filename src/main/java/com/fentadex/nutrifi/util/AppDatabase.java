/*
 * Empty class with no fields or methods, holding no state at all.
 */
package com.fentadex.nutrifi.util;

public class AppDatabase {
}
