package csh.tiro.cc.fft;

/**
 * Stand-in for the maker's 16-bit fixed-point FFT library, which no registry serves, written from
 * its callers (music.VisualizerView, music.VisualizerView1): a radix-2 FFT of NUM_FFT real samples
 * in Q15 arithmetic. The callers run WindowCalc, then BitReverse on the real part, then IntFFT on
 * the real and imaginary arrays, all in place, and read the magnitudes of the first NUM_FFT / 2
 * bins. Each butterfly stage halves its outputs, so the result is the DFT divided by NUM_FFT and
 * never overflows.
 */
public class int16FFT {
    public static final int NUM_FFT = 128;

    private static final int STAGES = Integer.numberOfTrailingZeros(NUM_FFT);
    /** Hann window and twiddle factors (cos, -sin) in Q15. */
    private static final short[] WINDOW = new short[NUM_FFT];
    private static final short[] COS = new short[NUM_FFT / 2];
    private static final short[] SIN = new short[NUM_FFT / 2];

    static {
        for (int i = 0; i < NUM_FFT; i++) {
            WINDOW[i] = q15(0.5 - 0.5 * Math.cos(2 * Math.PI * i / (NUM_FFT - 1)));
        }
        for (int i = 0; i < NUM_FFT / 2; i++) {
            COS[i] = q15(Math.cos(2 * Math.PI * i / NUM_FFT));
            SIN[i] = q15(-Math.sin(2 * Math.PI * i / NUM_FFT));
        }
    }

    private static short q15(double v) {
        return (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(v * 32768)));
    }

    /**
     * Applies the Hann window to the first NUM_FFT samples. Mode 0 takes the samples as they are;
     * mode 1 first removes their mean (a DC offset, as from a microphone).
     */
    public static void WindowCalc(short[] data, char mode) {
        int n = Math.min(NUM_FFT, data.length);
        int offset = 0;
        if (mode == 1 && n > 0) {
            long sum = 0;
            for (int i = 0; i < n; i++) sum += data[i];
            offset = (int) (sum / n);
        }
        for (int i = 0; i < n; i++) {
            int sample = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, data[i] - offset));
            data[i] = (short) ((sample * WINDOW[i]) >> 15);
        }
    }

    /** Puts the first NUM_FFT samples in bit-reversed index order. */
    public static void BitReverse(short[] data) {
        for (int i = 0; i < NUM_FFT; i++) {
            int j = Integer.reverse(i) >>> (32 - STAGES);
            if (j > i) {
                short t = data[i];
                data[i] = data[j];
                data[j] = t;
            }
        }
    }

    /** In-place decimation-in-time FFT of bit-reversed input, scaled by 1/2 per stage. */
    public static void IntFFT(short[] real, short[] imag) {
        for (int size = 2; size <= NUM_FFT; size <<= 1) {
            int half = size / 2;
            int step = NUM_FFT / size;
            for (int start = 0; start < NUM_FFT; start += size) {
                for (int k = 0; k < half; k++) {
                    int c = COS[k * step], s = SIN[k * step];
                    int a = start + k, b = a + half;
                    int tr = (real[b] * c - imag[b] * s) >> 15;
                    int ti = (real[b] * s + imag[b] * c) >> 15;
                    int ar = real[a], ai = imag[a];
                    real[a] = (short) ((ar + tr) >> 1);
                    imag[a] = (short) ((ai + ti) >> 1);
                    real[b] = (short) ((ar - tr) >> 1);
                    imag[b] = (short) ((ai - ti) >> 1);
                }
            }
        }
    }
}
