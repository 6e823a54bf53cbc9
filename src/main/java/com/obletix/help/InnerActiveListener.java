/*
 * An empty class, with no fields, methods or supertype.
 */
package com.obletix.help;

public class InnerActiveListener {
}
