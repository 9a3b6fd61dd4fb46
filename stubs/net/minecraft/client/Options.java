// Stand-in for Minecraft 1.21.1: a plain replacement of the host's class for this project's build and tests.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class Options {
    public boolean hideGui;
    private CameraType cameraType = CameraType.FIRST_PERSON;
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);
    /** Every key mapping, the game's and the registered ones. */
    public final List<KeyMapping> keyMappings = new ArrayList<>();

    public CameraType getCameraType() { return cameraType; }

    public void setCameraType(CameraType cameraType) { this.cameraType = cameraType; }

    public OptionInstance<Integer> fov() { return fov; }
}
