/*
 * Reads one HTTP response body into pooled DataBuffers and hands each filled buffer to saveBuffer,
 * advancing a byte offset that is returned to the caller. downloadStream drives the flow. It marks
 * a resumed segment's record and sets task status 2, then copies reads into buffers until the
 * stream ends, the work is cancelled or the segment's end offset is passed, and finally calls
 * onSuccess. The rangeEnabled and isSingleThread state, set through setRangeEnabled,
 * setSingleThread and reset, gates progress updates and canRecover.
 */
package com.baidu.down.request.handler;

import android.text.TextUtils;

import com.baidu.down.info.ProgressInfo;
import com.baidu.down.manage.common.DataBuffer;
import com.baidu.down.manage.common.DataManager;
import com.baidu.down.manage.common.DownloadEntry;
import com.baidu.down.manage.common.ThreadRecord;
import com.baidu.down.manage.download.DownloadEngine;
import com.baidu.down.manage.download.DownloadTask;
import com.baidu.down.request.http.base.cancel.DownloadRequest;
import com.baidu.down.utils.KeyUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * http下载handler
 */
public final class StreamDownloader extends DownloadEngine.BaseHandler {

	private boolean rangeEnabled = true;
	private boolean singleThread = true;
	public ProgressInfo progress = new ProgressInfo();

	public StreamDownloader(DownloadEngine cancelCheck) {
		// Qualified superclass constructor call that binds the inner BaseHandler to the given
		// DownloadEngine instance.
		cancelCheck.super();
		progress = new ProgressInfo();
	}

	@Override
	public final long downloadStream(DownloadRequest request, long offset, int bufferSize,
			DownloadTaskWrapper requestAdapter) throws IOException {
		InputStream input = request.getInputStream();
		request.readResponse();
		// requestAdapter must be a SegmentTask, or this cast throws ClassCastException.
		SegmentTask ctask = (SegmentTask) requestAdapter;
		// With ranges enabled, a nonzero offset means a resumed segment: its record is registered
		// if missing, its state is set to 1, and stale progress is dropped by setting position to
		// -1.
		if (rangeEnabled && offset != 0) {
			if (!ctask.hasRecord()) {
				((DownloadTask) task).addRecord(ctask.taskKey, ctask.record);
			}
			ThreadRecord file = ((DownloadTask) task).getRecord(ctask.taskKey);
			if (file != null) {
				file.state = 1;
			}
			// 将以前的进度信息丢弃
			progress.position = -1;
		}
		// 更新任务状态
		setStatus(ctask.taskKey, 2);
		if (input != null) {
			DataBuffer buffer = DataManager.getInstance(null).getStore().getBufferPool()
					.obtain();
			buffer.offset = offset;
			buffer.length = 0;
			running = true;

			ctask.setStartOffset(offset);

			// When endOf returns 0, the segment's end offset is left as it was.
			long va = task.rangeTable.endOf(offset);
			if (va != 0) {
				ctask.setEndOffset(va);
			}

			// The read array matches the buffer size, so one read never exceeds a whole buffer and
			// its overflow always fits into a freshly obtained empty one.
			int length = buffer.data.length;
			byte[] bytes = new byte[length];
			while (running && ctask.isActive()) {
				int rc;
				try {
					rc = input.read(bytes);
				} catch (IOException e) {
					// The current buffer goes back to the pool before the IOException propagates.
					DataManager.getInstance(null).getStore().getBufferPool()
							.recycle(buffer);
					throw e;
				}
				if (rc == -1) {
					break;
				}
				// 先填满当前缓冲区，剩余部分写入新缓冲区
				int rc2 = rc;
				// Example: with buffer size 8192 holding 8000 and a read of 500, remain is 192.
				// Those 192 bytes fill and flush the buffer, a new buffer starts at the advanced
				// offset, and the other 308 bytes go into it, so offset grows by 500 in all.
				int remain = length - buffer.length;
				if (rc2 > remain) {
					rc2 = remain;
				}

				if (buffer.length + rc2 >= length) {
					System.arraycopy(bytes, 0, buffer.data,
							buffer.length, rc2);
					buffer.length += rc2;
					saveBuffer(buffer);
					offset += rc2;

					buffer = DataManager.getInstance(null)
							.getStore().getBufferPool()
							.obtain();
					buffer.offset = offset;
					buffer.length = 0;
				} else {
					System.arraycopy(bytes, 0, buffer.data,
							buffer.length, rc2);
					buffer.length += rc2;
					offset += rc2;
				}

				if (rc2 < rc) {
					int remainBytes = rc - rc2;
					System.arraycopy(bytes, rc2, buffer.data,
							buffer.length, remainBytes);
					buffer.length += remainBytes;
					offset += remainBytes;
				}

				// Progress is written only when ranges are on, isSingleThread is 1 and the segment
				// has a record.
				if (rangeEnabled && isSingleThread == 1
						&& ctask.hasRecord()) { // 只需要更新offset
					ctask.updateProgress((DownloadTask) task, offset, rc);
				}

				// the end
				if (offset > ctask.getEndOffset()) {
					// Leaves once offset passes the segment's end offset; the partly filled buffer
					// is still saved below.
					break;
				}
			}

			// A partly filled buffer is saved only while still running and active; an empty or
			// cancelled one returns to the pool.
			if (running && ctask.isActive()
					&& buffer.length > 0) {
				saveBuffer(buffer);
				if (rangeEnabled && isSingleThread == 1
						&& ctask.hasRecord()) { // 只需要更新offset
					ctask.updateProgress((DownloadTask) task, offset,
							buffer.length);
				}
			} else {
				DataManager.getInstance(null).getStore().getBufferPool()
						.recycle(buffer);
			}
		}
		// onSuccess also runs when input is null, as long as running and the segment are still
		// active, and the returned offset then equals the one passed in.
		if (running && ctask.isActive()) {
			onSuccess(bufferSize, offset);
		}

		// autoStop clears running after each call, and the next call that gets an input stream
		// sets it again.
		if (autoStop) {
			running = false;
		}
		return offset;
	}

	public final void applyName(DownloadRequest requestAdapter,
			DownloadTaskWrapper requestAdapter2) {
		// Status 3 is set before renaming. isSingleThread 0 asks for getFileName(false) and any
		// other value for getFileName(true), and the SegmentTask learns the name only if rename
		// succeeds.
		setStatus(requestAdapter.getTaskKey(), 3);
		String name = null;
		if (isSingleThread == 0) {
			name = ((DownloadTask) task).getFileName(false);
		} else {
			name = ((DownloadTask) task).getFileName(true);
		}
		if (requestAdapter.rename(name)) {
			((SegmentTask) requestAdapter2).setFileName(name);
		}
	}

	public final boolean isRangeEnabled() {
		return rangeEnabled;
	}

	public final void setRangeEnabled(boolean rangeEnabled) {
		this.rangeEnabled = rangeEnabled;
	}

	public final void setSingleThread(boolean singleThread) {

		this.singleThread = singleThread;
		// true maps isSingleThread to 0, and false maps it to 2 and clears fileLength.
		if (singleThread) {
			isSingleThread = 0;
		} else {
			isSingleThread = 2;
			fileLength = 0;
		}
	}

	public final boolean isSingleThread() {
		return singleThread;
	}

	public final void reset() {

		// Restores the constructor defaults, plus fileLength 0 and isSingleThread 0, with a fresh
		// ProgressInfo.
		rangeEnabled = true;
		fileLength = 0;
		isSingleThread = 0;
		singleThread = true;
		progress = new ProgressInfo();
	}

	/**
	 * Callers pass a task key and a status code: 2 when reading starts, 3 before renaming.
	 */
	private void setStatus(String day, int month) {
		((DownloadTask) task).updateStatus(day, month);
	}

	public final boolean canRecover() {
		String lostKey = KeyUtils.toKey(task.url);
		DataManager dbMgr = DataManager.getInstance(null);
		DownloadEntry dt = dbMgr.getStore().getCurrentEntry();

		// Recovery is possible only in the isSingleThread 2 mode set by setSingleThread(false),
		// with ranges on, a non-empty URL key that differs from progress.key, and no current entry
		// in the store.
		return rangeEnabled && isSingleThread == 2
				&& !TextUtils.isEmpty(lostKey) && !progress.key.equals(lostKey)
				&& dt == null;

	}

}
