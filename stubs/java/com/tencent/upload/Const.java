// Stand-in for the Tencent cloud upload SDK (not served): file kinds.
package com.tencent.upload;

public class Const {

	public enum FileType {
		Photo
	}
}
