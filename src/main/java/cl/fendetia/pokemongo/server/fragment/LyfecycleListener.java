/*
 * Declares two no-argument callbacks for implementing classes to supply.
 */
package cl.fendetia.pokemongo.server.fragment;

public interface LyfecycleListener {
    void onViewLoaded();
    void checkAndNotify();
}
