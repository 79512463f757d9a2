// Stand-in for Forge's FMLClientSetupEvent: posted on the mod bus at client setup; the work its
// handlers enqueue is run by the loader on the main thread once they have all returned.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.eventbus.api.Event;

public class FMLClientSetupEvent extends Event {
    private final List<Runnable> enqueuedWork = new ArrayList<>();

    public synchronized void enqueueWork(Runnable work) {
        enqueuedWork.add(work);
    }

    public synchronized void runEnqueuedWork() {
        enqueuedWork.forEach(Runnable::run);
        enqueuedWork.clear();
    }
}
