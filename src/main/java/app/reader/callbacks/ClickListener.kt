/*
 * Single-method callback that passes a MouseEngineEvent to implementers on click.
 */
package app.reader.callbacks

import com.telnetro.readingsystem.base.MouseEngineEvent

interface ClickListener {
	fun onClick(event: MouseEngineEvent)
}
