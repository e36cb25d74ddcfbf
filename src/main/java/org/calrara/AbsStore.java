/*
 * Abstract store that keeps byte arrays under a name and returns them as a DataInputStream.
 */
package org.calrara;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class AbsStore {

	public abstract void save(String name, byte[] data) throws IOException;

	public abstract DataInputStream load(String name) throws IOException;

}
