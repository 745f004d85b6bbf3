/*
 * Shows the log file charon.log from the app's files directory as a live, scrolling list.
 * `LogAdapter` runs a background thread that reads the file line by line and prefixes each line
 * with the minutes and seconds elapsed since the adapter was created. Lines are collected into
 * batches, and each batch is posted to the main thread when the end of the file is reached. At the
 * end of the file the thread sleeps one second and reads again, which picks up appended lines.
 * `LogFileObserver` watches the files directory and restarts reading from the top when the log is
 * created, deleted or shrinks. `onStart` starts reading and watching, `onStop` stops both, and the
 * scroll position survives recreation, where -1 means follow the bottom.
 */
package com.fenrivel.hulopro.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.FileObserver;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.fenrivel.hulopro.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

public class LogFragment extends Fragment {

	/**
	 * Bundle key for the saved scroll position. A stored -1 means the list should follow the
	 * newest line.
	 */
	private static String SCROLL_POSITION_KEY = "SCROLL_POSITION";
	
	private String logPath;
	private Handler handler;
	private FileObserver fileObserver;
	private ListView logList;
	private LogAdapter logAdapter;
	private int scrollPosition;
	
	/**
	 * FileObserver delivers events on its own thread, so every reload goes through `handler` to
	 * reach the main thread.
	 */
	private class LogFileObserver extends FileObserver {
		
		private final File logFile;
		private long lastLength;
		
		public LogFileObserver(String path) {
			super(path, FileObserver.CREATE |
					FileObserver.DELETE |
					FileObserver.MODIFY);
			
			// The superclass watches the directory path, while this `File` points at the log
			// itself so that its length can be compared between events.
			logFile = new File(logPath);
			lastLength = logFile.length();
		}

		private void reloadLog() {
			handler.post(new Runnable() {
				public void run() {
			        logAdapter.reload();
				}
			});
		}
		
		@Override
		public void onEvent(int event, String path) {
			// Event paths are relative to the watched directory, so only the log's own file name
			// is accepted. Other files in the directory are ignored.
			if (path == null || !path.equals("charon.log")) {
				return;
			}
			switch (event) {
			case FileObserver.MODIFY:
				long newLength = logFile.length();
				// A shorter file means its earlier content was replaced, so reading restarts from
				// the top. For example, a change from 5000 to 120 bytes triggers a reload. A
				// change from 5000 to 5200 only updates `lastLength`, because the reader thread
				// picks up the new lines on its own.
				if (newLength < lastLength) {
					reloadLog();
				}
				lastLength = newLength;
				break;
			case FileObserver.CREATE:
			case FileObserver.DELETE:
				reloadLog();
				break;
			}
		}
		
	}
	
	private class LogAdapter extends ArrayAdapter<String> implements Runnable {

		private Thread readerThread;
		private BufferedReader reader;
		private volatile boolean running;
		
		/**
		 * A `scrollPosition` of -1 jumps to the last row; any other value restores the saved first
		 * visible row.
		 */
		private void scrollToBottom() {
			logList.setSelection(scrollPosition == -1 ? getCount() - 1 : scrollPosition);
		}
		
		private void appendLines(ArrayList<String> lines) {
			// Scrolling happens only for the first batch, when the list is still empty, so later
			// appends do not move the user's view.
			boolean scroll = getCount() == 0;
			
			// Change notifications are paused during the adds and sent once afterwards, so the
			// list refreshes once per batch rather than once per line.
			setNotifyOnChange(false);
			for (String line : lines) {
				// On screens narrower than 600dp, the 18 characters after the time prefix (the log's
				// own month=3, day=2, time=8, thread=2, spaces=3) are dropped from longer lines.
				int prefix = line.indexOf(' ', line.indexOf(" : ") + 3) + 1;
				// With the "mm : ss " prefix, `indexOf(" : ")` returns 2 and the next space is at
				// index 7, so `prefix` is 8 and characters 8 through 25 are cut. A line of 26
				// characters or fewer is kept whole.
				if (getResources().getConfiguration().screenWidthDp < 600 && line.length() > prefix + 18) {
					line = line.substring(0, prefix) + line.substring(prefix + 18);
				}
				add(line);
			}
			notifyDataSetChanged();
			if (scroll) {
				handler.post(() -> scrollToBottom());

			}
		}

		private void postLines(final ArrayList<String> lines) {
			// Called from the reader thread, so the adapter is changed only on the main thread.
			handler.post(() -> appendLines(lines));
		}
		
		/**
		 * Any running reader is stopped before the rows are cleared. If the file is missing, an
		 * empty reader is used: the thread then finds no lines and sleeps in its loop until a
		 * CREATE event reloads the real file.
		 */
		public void reload() {
			if (running) {
				stopReading();
			}
			super.clear();
			try {
				reader = new BufferedReader(new FileReader(logPath));
			} catch (FileNotFoundException ex) {
				reader = new BufferedReader(new StringReader(""));
			}
			running = true;
			readerThread = new Thread(this);
			readerThread.start();
		}
		
		/**
		 * The interrupt wakes the thread from its one-second sleep, and `join` waits for it to
		 * finish before the reader is closed. Exceptions from these steps are swallowed.
		 */
		public void stopReading() {
			try {
				running = false;
				readerThread.interrupt();
				readerThread.join();
				reader.close();
			} catch (InterruptedException | IOException e) { }
		}

		/**
		 * Set in the constructor, so timestamps count from the adapter's creation and keep
		 * counting across reloads.
		 */
		private long startTime = 0;

		@Override
		public void run() {
			String line;
			ArrayList<String> lines = null;

			while (running) {
				try {
					line = reader.readLine();
					// Example: 125,500 ms elapsed gives minute 2, leaves `ms` at 5,500, and gives
					// second 5, so the timestamp is "02 : 05". Values below 10 get a leading zero.
					int minute = (int) ((System.currentTimeMillis() - startTime) / (1000 * 60));
					int ms = (int)(System.currentTimeMillis() - startTime - minute*1000*60);
					int second = ms/1000;
					String timestamp = minute<10 ? "0"+minute : minute+"";
					timestamp += " : ";
					timestamp += second<10 ? "0"+second : second+"";
					line = line !=null ? timestamp+" "+line : line;

					// Lines are buffered until the reader reports the end of the file, and then
					// the whole batch is posted at once.
					if (line != null) {
						if (lines == null) {
							lines = new ArrayList<String>();
						}
						lines.add(line);
					} else {
						if (lines != null) {
							postLines(lines);
							lines = null;
						}
						/* sleep until new logs are written */
						Thread.sleep(1*1000);
					}
				} catch (InterruptedException ex) {
					// An interrupt from `stopReading`, or any read error, ends the loop and with
					// it the thread.
					break;
				} catch (Exception ex) {
					break;
				}
			}
			// Lines already read before the loop ended are still posted, so they are not dropped.
			if (lines != null) {
				postLines(lines);
			}
		}
		
		public LogAdapter(Context context) {
			super(context, R.layout.item_log_list, R.id.log_line);
			startTime = System.currentTimeMillis();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The log lives in the app's private files directory.
		logPath = getActivity().getFilesDir() + File.separator + "charon.log";
		handler = new Handler();
		// The observer watches the directory rather than the file, so it also sees the log being
		// created or deleted.
		fileObserver = new LogFileObserver(getActivity().getFilesDir().getAbsolutePath());
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_log, null);
		
		logAdapter = new LogAdapter(getActivity());
		logList = rootView.findViewById(R.id.log);
		logList.setAdapter(logAdapter);

		// The default of -1 means follow the bottom. A saved state replaces it with the value
		// stored by `onSaveInstanceState`.
		scrollPosition = -1;
		if (savedInstanceState != null) {
			scrollPosition = savedInstanceState.getInt(SCROLL_POSITION_KEY, -1);
		}
		return rootView;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// When the last row is visible, -1 is stored so that a restored list keeps following the
		// end. For example, with 200 rows and row 199 visible, -1 is stored; with row 150 as the
		// last visible one, the first visible row is stored instead.
		if (logList.getLastVisiblePosition() == logAdapter.getCount() - 1) {
			outState.putInt(SCROLL_POSITION_KEY, -1);
		} else {
			outState.putInt(SCROLL_POSITION_KEY, logList.getFirstVisiblePosition());
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// The file is loaded before watching starts, and each `onStart` reads it again from the
		// top.
		logAdapter.reload();
		fileObserver.startWatching();
	}

	@Override
	public void onStop() {
		super.onStop();

		// Watching stops first so that no event can start a new reload. The reader thread is then
		// stopped and its reader closed.
		fileObserver.stopWatching();
		logAdapter.stopReading();
	}
}
