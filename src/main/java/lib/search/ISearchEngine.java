/*
 * Contract for a search engine on its own thread: start it, send queries, get results through a
 * listener, then close it.
 */
package lib.search;

import java.util.List;

public interface ISearchEngine {
	public static final int MSG_SEARCH = 100;

	public static final int MSG_QUIT = 10;

	void close();

	void start();

	public void search(String query);

	public void setSearchListener(OnSearchListener listener);

	public interface OnSearchListener {
		public void onSearchResult(String queryWord, List<SearchResult> data);
	}
}
