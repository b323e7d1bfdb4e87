/*
 * Public result holder for two string arrays and a StorageClass1 list; Clear nulls only the arrays
 * and leaves ListS1 untouched.
 */
package com.albevia.rtkpowergps2;

import java.util.List;

public
class TArrayResult {
public
	String[] List;
public
	String[] ListID;
public
	List<StorageClass1> ListS1;
public
	TArrayResult()
	{
		List = null;
		ListID = null;
	}

public
	void Clear()
	{
		List = null;
		ListID = null;
	}

}//-class TArrayResult
