/*
 * Holds the settings, the active index and the week start, together with a Vector of profiles, and
 * converts them to and from bytes. writeTo and the DataInput constructor share one layout: short
 * version, short active, boolean mondayFirst, short count, then each profile.
 */
package org.calrara;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import org.javia.lib.L;
import org.javia.lib.Log;

public class Data {
	// user settings
    // selected profile
	public int active = 0;
	public boolean mondayFirst = true;

	private Vector profiles = new Vector();

    private static final int VERSION_2 = 2;

	private static final int LAST_VERSION = VERSION_2;
    public Data () {}

    public Data(byte[] raw) throws IOException {
    	this(new DataInputStream(new ByteArrayInputStream(raw)));
    }
    /**
     * Skips the first byte, reads active from the second as an unsigned value, and sets
     * mondayFirst when the low bit of the third byte is 0.
     */
    public Data(DataInput is, int version) throws IOException {
    	if (is == null)
    		return;
            is.readByte();
            active = is.readByte() & 0xff;
            mondayFirst = (is.readByte() & 1) == 0;
    }

    public Data(DataInput is) throws IOException {
		if (is == null)
			return;
		// Null input or a version below 2 keeps the defaults and leaves no profiles.
		int version = is.readShort();

        if (version >= VERSION_2) {
            active = is.readShort();
        	mondayFirst = is.readBoolean();
        	int size = is.readShort();
        	for (int i=0; i < size; i++)
        		addProfile(new Profile(is, version)); 
        }
    }
    public String[] profileLines() {
        int sz = size();
        String lines[] = new String[sz + 1];
        for (int i = 0; i < sz; i++) {
            Profile p = getProfile(i);
            lines[i] = (i + 1) + " " + p.name +
                    (i == active ? " (" + L.s[46] + ')' : "");
        }

        // The extra last line is numbered one past the profiles, matching setActive(size), which
        // creates a profile.
        lines[sz] = (sz + 1) + " ("+L.s[47]+")";
        return lines;
    }

    public void addProfile(Profile profile) {
		profiles.addElement(profile);
	}
    public byte[] serialize() {
    	try {
    		ByteArrayOutputStream bos = new ByteArrayOutputStream();
    		writeTo(new DataOutputStream(bos));
    		return bos.toByteArray();
    	} catch (IOException e) {
    		Log.log("" + e);
    		// An IOException is logged and rethrown as an Error.
    		throw new Error("" + e);
    	}
    }
    void writeTo(DataOutput os) throws IOException {
    	os.writeShort(LAST_VERSION);
    	os.writeShort(active);
    	os.writeBoolean(mondayFirst);
    	int size = profiles.size();
    	os.writeShort(size);
    	for (int i = 0; i < size; i++)  {
    		((Profile)profiles.elementAt(i)).writeTo(os);
    	}
    }
    
    public int size() { return profiles.size(); }
    
    public Profile activeProfile() {
		// An out-of-range index is logged and reset to 0, so at least one profile must exist.
		if (active >= profiles.size()) {
			Log.log("active " + active + ", size " + profiles.size());
			active = 0;
		}
    	return (Profile)profiles.elementAt(active);
    }
    public Profile getProfile(int pos) {
    	return (Profile) profiles.elementAt(pos);
    }
    /**
     * Appends the same Profile objects, not copies, and ignores the other Data's settings.
     */
    public void merge(Data data) {
		Vector v = data.profiles;
		int s = v.size();
		for (int i=0; i < s; i++)
			profiles.addElement(v.elementAt(i));
	}
    public void setActive(int a) {
    	// selecting one past the end creates a new profile
    	int size = profiles.size();
    	// Passing a equal to size creates a profile named "#" plus its 1-based number, e.g. "#3"
    	// for index 2.
    	if (a > size)
    		throw new Error("set profile " + a + " among " +  size);
    	if (a == size)
    		profiles.addElement(new Profile("#" + (a+1)));
		active = a;
	}
}
