/*
 * Declares an empty class with no members in the fragment package.
 */
package cl.fendetia.pokemongo.server.fragment;

public class ConfigBaseFragment {}
