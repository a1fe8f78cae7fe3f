/*
 * Immutable pair of a total and a free byte count, with equality, hashing and text form all built
 * from both fields.
 */
package app.fluffy.ui.screens;

public final class DeviceStorage {

	public final long totalBytes;
	public final long freeBytes;

	public DeviceStorage(long totalBytes, long freeBytes) {
		this.totalBytes = totalBytes;
		this.freeBytes = freeBytes;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof DeviceStorage)) {
			return false;
		}
		DeviceStorage deviceStorage = (DeviceStorage) obj;
		if (totalBytes != deviceStorage.totalBytes) {
			return false;
		}
		return freeBytes == deviceStorage.freeBytes;
	}

	@Override
	public final int hashCode() {
		// Computes 31*hash(total)+hash(free); for total 1 and free 2 that gives 31+2 = 33.
		int result = Long.hashCode(totalBytes) * 31;
		return Long.hashCode(freeBytes) + result;
	}

	@Override
	public final String toString() {
		return new StringBuilder("DeviceStorage(totalBytes=").append(totalBytes)
				.append(", freeBytes=").append(freeBytes).append(")").toString();
	}
}
