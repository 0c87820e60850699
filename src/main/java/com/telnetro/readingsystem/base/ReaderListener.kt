/*
 * Adds no members; it only gives PublicationHandle a second type name.
 */
package com.telnetro.readingsystem.base

public interface ReaderListener: PublicationHandle
