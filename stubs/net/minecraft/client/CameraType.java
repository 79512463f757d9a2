// Stand-in for net.minecraft.client.CameraType: first person or the third-person view from behind.
package net.minecraft.client;

public enum CameraType {
    FIRST_PERSON,
    THIRD_PERSON_BACK;

    public boolean m_90612_() {
        return this == FIRST_PERSON;
    }
}
