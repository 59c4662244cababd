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

        /** The user opened the edit of a profile section (job 1, looking-for 2, emotion 3, hobby 4, sign 5). */
        void tagSet(int section, int from);

        /** The user saved a profile section, numbered as in tagSet. */
        void tagSetFinish(int section, int from);
    }
}
