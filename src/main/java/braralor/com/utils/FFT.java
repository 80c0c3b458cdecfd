/*
 * Computes an in-place radix-2 fast Fourier transform of complex data held in separate real and
 * imaginary arrays of one fixed power-of-two length. The constructor checks the length and
 * precomputes the twiddle factors. transform reorders the input by bit reversal and then runs
 * log2(size) butterfly passes, with no scaling of the result.
 */
package braralor.com.utils;

public class FFT {

    int size;
    int levels;
    double[] cosTable;
    double[] sinTable;
    
    public FFT(int size) {
        this.size = size;
        // For size 1024, levels is 10; for 1000, levels is 9, and since 512 differs from 1000 the
        // constructor throws.
        this.levels = (int) (Math.log(size) / Math.log(2));
        if (size != (1 << this.levels)) {
            throw new RuntimeException("FFT length must be power of 2");
        }     
        cosTable = new double[size / 2];
        sinTable = new double[size / 2];
        for (int i = 0; i < size / 2; i++) {
            // Entry i holds the cosine and sine of -2πi/size, the exponent sign of a forward
            // transform.
            cosTable[i] = Math.cos(-2 * Math.PI * i / size);
            sinTable[i] = Math.sin(-2 * Math.PI * i / size);
        }
    }

    /**
     * Both arrays must hold at least size entries, and their contents are replaced by the
     * transform.
     */
    public void transform(double[] real, double[] imag) {
        int n = this.size;
        int n2 = n / 2;
        
        // Bit-reversal permutation
        int j = 0;
        // j tracks the bit-reversed index of i; for size 8, i = 1 gives j = 4, so entries 1 and 4
        // swap. Swapping only when i < j exchanges each pair once.
        for (int i = 1; i < n - 1; i++) {
            int k = n2;
            while (j >= k) {
              j = j - k;
              k = k / 2;
            }
            j = j + k;
            if (i < j) {
              double tmp = real[i];
              real[i] = real[j];
              real[j] = tmp;
              tmp = imag[i];
              imag[i] = imag[j];
              imag[j] = tmp;
            }
          }
        
        // Butterfly passes
        for (int i = 0, n1 = 1; i < this.levels; i++) {
            n1 += n1;
            int a = 0;
            for (j = 0; j < n1 / 2; j++) {
                double wCos = this.cosTable[a];
                double wSin = this.sinTable[a];
                // The table stride is size / n1, so each pass walks the table in steps half as
                // long as the pass before.
                a += 1 << (this.levels - i - 1);
                for (int k = j; k < n; k = k + n1) {
                    int l = k + n1 / 2;
                    double tcos = wCos * real[l] - wSin * imag[l];
                    double tsin = wCos * imag[l] + wSin * real[l];
                    real[l] = real[k] - tcos;
                    imag[l] = imag[k] - tsin;
                    real[k] = real[k] + tcos;
                    imag[k] = imag[k] + tsin;
                }
            }
        }
    }
}
