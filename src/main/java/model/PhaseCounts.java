package model;

/**
 * Number of keto recipes in each phase and in all phases. The phase-one and phase-two counts are
 * read under two names each.
 */
public class PhaseCounts {
    private final int phase1Count;
    private final int phase2Count;
    private final int phase3Count;
    /**
     * The all-phases count is passed in, not summed, so it need not equal the three phase counts
     * added together.
     */
    private final int allPhasesCount;

    public PhaseCounts(int phase1Count, int phase2Count, int phase3Count, int allPhasesCount) {
        this.phase1Count = phase1Count;
        this.phase2Count = phase2Count;
        this.phase3Count = phase3Count;
        this.allPhasesCount = allPhasesCount;
    }

    public int getPhase1Count() {
        return phase1Count;
    }

    public int getPhaseOneCount() {
        return phase1Count;
    }

    public int getPhase2Count() {
        return phase2Count;
    }

    public int getPhaseTwoCount() {
        return phase2Count;
    }

    public int getPhase3Count() {
        return phase3Count;
    }

    public int getAllPhasesCount() {
        return allPhasesCount;
    }
}
