/*
 * Process-wide registry mapping names to Module objects. registerModule adds or replaces an entry.
 * LoadModule returns the entry or throws RuntimeException when the name is absent.
 * unregisterModule removes the entry or only logs. The map itself is unsynchronized.
 */
package com.telvovan.commlib.proxy;

import android.support.v4.util.ArrayMap;

import com.telvovan.commlib.util.LogUtil;

import java.util.Map;

public class ModuleManager {
    private static final ModuleManager instancs = new ModuleManager();

    private Map<String, Module> moduleMap = new ArrayMap<>();

    public static synchronized ModuleManager getInstance() {
        return instancs;
    }

    public Module LoadModule(String name) {
        if (!moduleMap.containsKey(name)) {
            throw new RuntimeException("can not find " + name + " module");
        }
        return moduleMap.get(name);
    }

    public void registerModule(String name, Module module) {
        moduleMap.put(name, module);
    }

    public void unregisterModule(String name) {
        if (moduleMap.containsKey(name)) {
            moduleMap.remove(name);
        } else {
            LogUtil.e("ModuleManager", "can not unregister " + name + " module");
        }
    }
}
