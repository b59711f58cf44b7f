/*
 * Declares an empty final class with no fields or methods.
 */
package com.fendanix.hiione.config;

public final class Constantvalue{
}
