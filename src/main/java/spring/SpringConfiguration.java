/*
 * Holds an immutable snapshot of the spring simulation state and parameters, which
 * SpringConfigurationSerializer writes to and reads from files.
 */
package spring;

import java.io.Serializable;

public class SpringConfiguration implements Serializable {

    public final double m;
    public final double x;
    public final double v;
    public final double a;
    public final double F;
    public final double k;
    public final double g;
    public final double h;
    public final double F_mag;
    public final double F_ampl;
    public final double F_angular;
    public final double F_phase;
    public final double springLength;

    /**
     * The argument order differs from the field order: springLength is the seventh argument, after
     * k, so callers passing values positionally must follow this signature.
     */
    public SpringConfiguration(double m, double x, double v, double a, double F, double k,
            double springLength, double g, double h, double F_mag, double F_ampl, double F_angular,
            double F_phase) {
        this.m = m;
        this.x = x;
        this.v = v;
        this.a = a;
        this.F = F;
        this.k = k;
        this.springLength = springLength;
        this.g = g;
        this.h = h;
        this.F_mag = F_mag;
        this.F_ampl = F_ampl;
        this.F_angular = F_angular;
        this.F_phase = F_phase;
    }

}
