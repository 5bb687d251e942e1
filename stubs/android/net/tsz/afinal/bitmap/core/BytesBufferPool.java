/*
 * Replacement for afinal's net.tsz.afinal.bitmap.core.BytesBufferPool (outside library, not on
 * Maven Central): a thread-safe pool of reusable byte buffers.
 */
package net.tsz.afinal.bitmap.core;

import java.util.ArrayList;

public class BytesBufferPool {

	private final int poolSize;
	private final int bufferSize;
	private final ArrayList<BytesBuffer> list;

	public BytesBufferPool(int poolSize, int bufferSize) {
		this.poolSize = poolSize;
		this.bufferSize = bufferSize;
		this.list = new ArrayList<BytesBuffer>(poolSize);
	}

	public synchronized BytesBuffer get() {
		int n = list.size();
		return n > 0 ? list.remove(n - 1) : new BytesBuffer(bufferSize);
	}

	public synchronized void recycle(BytesBuffer buffer) {
		if (buffer.data.length == bufferSize && list.size() < poolSize) {
			buffer.offset = 0;
			buffer.length = 0;
			list.add(buffer);
		}
	}

	public static class BytesBuffer {
		public byte[] data;
		public int offset;
		public int length;

		private BytesBuffer(int capacity) {
			this.data = new byte[capacity];
		}
	}
}
