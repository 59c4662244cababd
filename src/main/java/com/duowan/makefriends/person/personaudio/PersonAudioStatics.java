package com.duowan.makefriends.person.personaudio;

import com.duowan.makefriends.home.statis.HomeStatis;

/** Statistics of the profile's voice intro. */
public final class PersonAudioStatics {

    private static final PersonAudioStatics INSTANCE = new PersonAudioStatics();

    private final PersonAudioReport report = HomeStatis.reportOf(PersonAudioReport.class);

    public static PersonAudioStatics get() {
        return INSTANCE;
    }

    public PersonAudioReport personAudioReport() {
        return report;
    }

    public interface PersonAudioReport {
        /** The user tapped to record or upload a voice intro. */
        void uploadClick();
    }
}
