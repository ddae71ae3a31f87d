// Stand-in for Forge 47 (stubs/): a capability, one instance per type.
package net.minecraftforge.common.capabilities;

public final class Capability<T> {
    private final String name;

    Capability(String name) { this.name = name; }

    @Override
    public String toString() { return "Capability[" + name + "]"; }
}
