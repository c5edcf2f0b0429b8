/*
 * Holds the C2D_MESSAGE permission name as a string constant for code that refers to it.
 */
package cl.fendetia.pokemongo.server.app;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "cl.fendetia.pokemongo.server.app.permission.C2D_MESSAGE";
    }
}
