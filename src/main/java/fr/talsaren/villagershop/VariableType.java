package fr.talsaren.villagershop;

/**
 * The semicolon ends the constant list, so fields or methods can follow it.
 */
public enum VariableType
{
	INTEGER,
	STRING,
	BOOLEAN,
	FLOAT,
	;
}
