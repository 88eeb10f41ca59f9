/*
 * Empty final class with no fields, methods or constructors of its own.
 */
package com.elledor.service;

public final class MyFirebaseMessagingService$$ExternalSyntheticApiModelOutline5
{
}
