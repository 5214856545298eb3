package Snow;

/** One state of the JBIG2 arithmetic decoder: the probability estimate and the next states. */
class ArithTableEntry {
    int qe;
    byte nmps;
    byte nlps;

    ArithTableEntry(int qe, byte nmps, byte nlps) {
        this.qe = qe;
        this.nmps = nmps;
        this.nlps = nlps;
    }
}
