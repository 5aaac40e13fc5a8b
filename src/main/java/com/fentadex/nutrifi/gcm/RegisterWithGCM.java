/*
 * Declares an empty class with no fields or methods.
 */
package com.fentadex.nutrifi.gcm;

public class RegisterWithGCM {
}
