package app.channel;

import com.telnetro.readingsystem.base.SearchResultItem;

import java.util.List;

public interface SearchAgentListener {
	/**
	 * Removes the search highlights a search agent shows in one reader document.
	 */
	void	onRemoveAnnotations(int searchAgentId, int publicationId,  int readerDocumentIndex);
    /**
     * Replaces the highlights of one reader document with the given search results.
     */
    void	onReplaceAnnotations(int searchAgentId,int publicationId , int readerDocumentIndex,List<SearchResultItem> searchResults);
}
