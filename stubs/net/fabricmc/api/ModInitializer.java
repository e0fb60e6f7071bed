// Stand-in of Fabric Loader's ModInitializer (not shipped; see README).
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
