package app.channel;

import com.telnetro.readingsystem.base.SearchResultItem;

import java.util.List;

public interface TimelineListener {
	/**
	 * Reports the current page index and total page count for a timeline.
	 */
	void	onPositionChanged(int timelineId, int pageIndex,  int pageCount);
    void	onSelectionsChanged(int pageIndex,int bookIndex , int selection,List<SearchResultItem> searchResults);
}
