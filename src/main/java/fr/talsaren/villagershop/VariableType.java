/*
 * Four value kinds: integer, string, boolean and float.
 */
package fr.talsaren.villagershop;

public enum VariableType
{
	INTEGER,
	STRING,
	BOOLEAN,
	FLOAT,
	;
}
