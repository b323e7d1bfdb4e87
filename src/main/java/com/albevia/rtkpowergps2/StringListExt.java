/*
 * Splits a tab-separated string once and returns fields by index, giving "" for an index past the
 * end.
 */
package com.albevia.rtkpowergps2;

public
class StringListExt {
	private String[] List;

	public
	StringListExt( String args )
	{
		List = args.split( "\t" );
	} //-StringListExt()
	
public
	String GetString( int idx )
	{
		// A negative idx still throws ArrayIndexOutOfBoundsException.
		return idx < List.length ? List[ idx ] : "";
	} //-GetString()

}//-class StringListExt
