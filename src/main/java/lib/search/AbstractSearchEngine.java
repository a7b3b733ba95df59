package lib.search;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.List;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

public abstract class AbstractSearchEngine extends Thread implements ISearchEngine {
	public SoftReference<OnSearchListener> listener;

	public String query;

	protected Handler theHandler;

	@Override
	public synchronized void close() {
		if (theHandler != null) {
			theHandler.sendEmptyMessage(MSG_QUIT);
		}
		query = null;
		listener = null;
	}

	protected abstract String makeURL(String query);

	protected abstract List<SearchResult> parseResult(String result, String key)
			throws IOException, JSONException, XmlPullParserException;

	public void run() {

		// Set up a looper to be used by the Handler this thread
		// Note: This call should be matched with a call to Looper.loop()
		// otherwise any future messages or runnables posted to the
		// Handler (see handler property) will not actually execute
		// in this thread
		Looper.prepare();

		// Bind a new handler to this thread
		theHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Process incoming messages here if (message.what ==
				// ISearchEngine.MSG_QUIT) exit this thread, call
				// Looper.myLooper().quit()
				if (msg.what == ISearchEngine.MSG_QUIT) {
					Looper.myLooper().quit();
					query = null;
				} else if (msg.what == ISearchEngine.MSG_SEARCH) {
					String tempQuery = (String) msg.obj;
					if (TextUtils.isEmpty(tempQuery) || listener == null)
						return;

					try {
						String result = RestNetworkUtils.doHttp(makeURL(tempQuery));
						final List<SearchResult> data = parseResult(result, tempQuery);
						synchronized (AbstractSearchEngine.this) {
							// Search设置了listener，但是是软引用的，因此需要检测是否被回收
							if (listener != null) {
								final ISearchEngine.OnSearchListener onSearchListener = listener.get();
								if (onSearchListener != null) {
									// the listener changes its views: the results go to the main thread
									final String word = tempQuery;
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										@Override
										public void run() {
											onSearchListener.onSearchResult(word, data);
										}
									});
								}
							}
						}
					} catch (Throwable e) {
					}
				}
			}
		};

		String tempQuery = query;
		query = null;
		if (!TextUtils.isEmpty(tempQuery))
			search(tempQuery);

		Looper.loop();

		// Thread finishes here as there are no more items on the queue
		// and calling Looper.myLooper().quit() was called
		theHandler = null;

	}

	@Override
	public void search(String query) {

		if (TextUtils.isEmpty(query) || query.equalsIgnoreCase(this.query))
			return;

		this.query = query;

		if (theHandler != null) {
			theHandler.removeMessages(ISearchEngine.MSG_SEARCH);

			if (!TextUtils.isEmpty(query)) {
				Message msg = theHandler.obtainMessage(ISearchEngine.MSG_SEARCH);
				msg.obj = query;
				theHandler.sendMessage(msg);
			}
		}
	}


	@Override
	public void setSearchListener(OnSearchListener listener) {
		if(listener != null) {
			this.listener = new SoftReference<OnSearchListener>(listener);
		}
	}

}
