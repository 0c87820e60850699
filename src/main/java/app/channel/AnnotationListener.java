package app.channel;

import com.telnetro.readingsystem.base.MouseEngineEvent;

public interface AnnotationListener {
	/**
	 * Called with the id of the view annotation that got a context menu event.
	 */
	void	onViewAnnotationContextMenu(int viewAnnotationId, MouseEngineEvent contextMenuEvent);
	void	onViewAnnotationInViewChanged(int viewAnnotationId, boolean inView);
    void	onViewAnnotationClick(int viewAnnotationId, MouseEngineEvent clickEvent);
}
