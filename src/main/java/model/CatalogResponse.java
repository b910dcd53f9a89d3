package model;

public class CatalogResponse {

    /**
     * What ConfigCache keeps of a data message: its W and its t (as B).
     */
    public static class CachedPayload {
        public Catalog W;
        public String B;
    }

    public static class Catalog {
        public Settings S;
    }

    public static class Settings {
        /** Seconds between two interstitial ads. */
        public float Q;
    }
}
