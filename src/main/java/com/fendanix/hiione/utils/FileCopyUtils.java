/*
 * Declares an empty public class with no fields or methods.
 */
package com.fendanix.hiione.utils;

public class FileCopyUtils {
}
