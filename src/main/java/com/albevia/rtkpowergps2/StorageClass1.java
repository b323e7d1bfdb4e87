/*
 * Mutable holder for five strings and two ints. The strings have getters and setters, while the
 * ints have only getters, so they keep the values set by the constructor.
 */
package com.albevia.rtkpowergps2;

public
class StorageClass1	{

	private String Field1;
	private String Field2;	
	private String Field3;
	private String  Field4;
	private String  Field5;
	private int IField1;
	private int IField2;
	
public
	StorageClass1(String v1, String v2, String v3, String v4, String v5)	{
		Field1 = v1;
		Field2 = v2;
		Field3 = v3;
		Field4 = v4;
		Field5 = v5;
		IField1=0;
			}
	
public
	StorageClass1(String v1, String v2, String v3, String v4, String v5, int if1, int if2)	{
		Field1 = v1;
		Field2 = v2;
		Field3 = v3;
		Field4 = v4;
		Field5 = v5;
		IField1=if1;
		IField2=if2;
	}
	
	public
	String getField1()	{
		return Field1;
	}

	
	public
	String getField2()	{
		return Field2;
	}

	public	void	setField1(String field1)
	{
		Field1=field1;
	}
	public	void	setField2(String field2)
	{
		Field2=field2;
	}
	
	public
	String getField3()	{
		return Field3;
	}

	
	public
	String getField4()	{
		return Field4;
	}

	public	void	setField3(String field3)
	{
		Field3=field3;
	}
	public	void	setField4(String field4)
	{
		Field4=field4;
	}
	public
	String getField5()	{
		return Field5;
	}
	public	void	setField5(String field5)
	{
		Field5=field5;
	}
	public
	int getIField1()	{
		return IField1;
	}

	
	public
	int getIField2()	{
		return IField2;
	}


}//-class StorageClass1
