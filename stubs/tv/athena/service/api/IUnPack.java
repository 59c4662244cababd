// Stand-in for the signal-service SDK's self-parsing reply: fills itself from the reply bytes.
package tv.athena.service.api;

public interface IUnPack {
    boolean unPack(byte[] data);
}
