/*
 * Declares an empty final class with no fields or methods.
 */
package com.zalvazo.fast.lock;

public final class ReservedHolder
{
}
