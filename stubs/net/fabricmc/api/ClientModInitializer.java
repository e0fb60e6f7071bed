// Stand-in of Fabric Loader's ClientModInitializer (not shipped; see README).
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
