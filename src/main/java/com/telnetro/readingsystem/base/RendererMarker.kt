/*
 * Empty marker interface: it declares no members, so implementers gain no behavior from it.
 */
package com.telnetro.readingsystem.base

interface RendererMarker {
}
