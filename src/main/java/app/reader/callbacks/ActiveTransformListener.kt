/*
 * Single-method callback through which implementers receive a new TransformData value.
 */
package app.reader.callbacks

import com.telnetro.readingsystem.base.TransformData

interface ActiveTransformListener {
	fun onActiveTransformChanged(transform: TransformData)
}
