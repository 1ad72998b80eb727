/*
 * Holds fixed integer tables: int arrays whose entries, going by the class comment, identify
 * styleable attributes, and plain int constants from 0 to 61 that the class comment calls
 * positions of single attributes within those arrays. Every member is public, static and final and
 * is set once when the class initializes, and there are no methods, no instance state and no call
 * order to respect. Each non-empty array lists distinct values in strictly ascending order, with
 * any values below 16845000 placed before those from 2130968576 up. Nothing here records which
 * constant belongs with which array, so each reader supplies that pairing.
 */
package app.ui.res;

// Styleable attribute arrays and the indices of single attributes within them.
public final class ResourceIds {
    /**
     * The first array, with 29 entries, so valid positions run 0 to 28 and any larger index throws
     * ArrayIndexOutOfBoundsException. Final fixes only the reference, and the elements stay
     * writable; because every reader shares this one array object, code that reads these tables
     * must leave the entries unchanged.
     */
    public static final int[] a = {2130968633, 2130968640, 2130968641, 2130968786, 2130968787, 2130968788, 2130968789, 2130968790, 2130968791, 2130968817, 2130968827, 2130968828, 2130968847, 2130969069, 2130969075, 2130969081, 2130969082, 2130969085, 2130969098, 2130969117, 2130969219, 2130969290, 2130969319, 2130969326, 2130969327, 2130969404, 2130969407, 2130969489, 2130969499};
    /**
     * The Java compiler copies constant int fields with literal values into every class that reads
     * them, so a changed value takes effect elsewhere only after those classes are recompiled. A0
     * extends the run that starts at b0 = 0 and rises by one per letter through z0 = 24, giving
     * 25.
     */
    public static final int A0 = 25;
    public static final int A1 = 0;
    public static final int A3 = 4;
    public static final int A5 = 8;
    /**
     * Three entries. Its first value, 16842804, also opens A, F6, a0, o3 and z, so arrays that
     * start with the same value still differ after it and must be told apart by name, not by their
     * first entry.
     */
    public static final int[] A6 = {16842804, 2130968857, 2130968858};
    /**
     * Twenty-one entries, one from the lower band and twenty from the upper, so indices 0 to 20
     * are valid; position 0 holds 16842804 and position 20 holds 2130969469.
     */
    public static final int[] A = {16842804, 2130968628, 2130968629, 2130968630, 2130968631, 2130968632, 2130968832, 2130968833, 2130968834, 2130968835, 2130968837, 2130968838, 2130968839, 2130968840, 2130968911, 2130968915, 2130968924, 2130969137, 2130969202, 2130969442, 2130969469};
    public static final int[] A2 = {2130968702, 2130969357, 2130969372};
    public static final int[] A4 = {16843044, 16843045, 16843074, 2130969367, 2130969383, 2130969412, 2130969413, 2130969415, 2130969478, 2130969479, 2130969480, 2130969507, 2130969512, 2130969513};
    public static final int B0 = 26;
    public static final int B1 = 1;
    public static final int B3 = 5;
    public static final int B5 = 9;
    /**
     * Zero-length array: no index can read from it, since even position 0 throws
     * ArrayIndexOutOfBoundsException, and a loop over it runs no steps.
     */
    public static final int[] d = new int[0];
    /**
     * The largest table here. It holds 16842839 and 16842926 at positions 0 and 1, and every later
     * entry is from 2130968576 up. It is one of only two arrays long enough for the biggest index
     * constant, z6 = 61, the other being r5.
     */
    public static final int[] B = {16842839, 16842926, 2130968576, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968610, 2130968614, 2130968615, 2130968616, 2130968617, 2130968626, 2130968661, 2130968677, 2130968678, 2130968679, 2130968680, 2130968681, 2130968687, 2130968688, 2130968701, 2130968708, 2130968747, 2130968748, 2130968749, 2130968750, 2130968751, 2130968752, 2130968753, 2130968760, 2130968761, 2130968768, 2130968798, 2130968823, 2130968824, 2130968825, 2130968829, 2130968831, 2130968842, 2130968843, 2130968844, 2130968845, 2130968846, 2130969081, 2130969097, 2130969204, 2130969205, 2130969206, 2130969207, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969306, 2130969307, 2130969308, 2130969318, 2130969320, 2130969338, 2130969341, 2130969342, 2130969343, 2130969353, 2130969354, 2130969355, 2130969356, 2130969381, 2130969382, 2130969414, 2130969453, 2130969455, 2130969456, 2130969457, 2130969459, 2130969460, 2130969461, 2130969462, 2130969465, 2130969466, 2130969501, 2130969502, 2130969503, 2130969504, 2130969530, 2130969533, 2130969534, 2130969535, 2130969536, 2130969537, 2130969538, 2130969539, 2130969540, 2130969541, 2130969542};
    public static final int[] B2 = {16843277, 2130968818, 2130968819, 2130968820, 2130968821, 2130969340, 2130969543, 2130969544, 2130969545};
    /**
     * One entry, 2130969528, the same value that g3 holds and that fills the last slot of d3. B4
     * and g3 are still separate array objects, so a write to one is not seen through the other.
     */
    public static final int[] B4 = {2130969528};
    /**
     * Zero is a valid position in every array here except d; for example, B4 read at 0 yields
     * 2130969528, while reading B4 at 1 throws.
     */
    public static final int B6 = 0;
    public static final int C0 = 27;
    public static final int C1 = 2;
    public static final int C2 = 1;
    public static final int C3 = 6;
    public static final int C5 = 10;
    public static final int C6 = 1;
    public static final int[] C = {2130968634, 2130968644, 2130968646, 2130969083, 2130969243, 2130969293, 2130969529};
    public static final int[] C4 = {16842754, 16842994, 16843087};
    public static final int D = 0;
    public static final int D0 = 28;
    public static final int D1 = 3;
    public static final int D2 = 2;
    public static final int D3 = 7;
    public static final int D5 = 11;
    public static final int D6 = 2;
    public static final int[] D4 = {2130969416, 2130969417, 2130969418, 2130969419, 2130969420, 2130969421, 2130969422, 2130969423, 2130969424, 2130969425, 2130969426, 2130969427, 2130969428, 2130969429, 2130969430, 2130969431, 2130969432, 2130969433, 2130969434, 2130969435, 2130969436, 2130969437, 2130969439, 2130969440, 2130969441};
    public static final int E = 1;
    public static final int E0 = 29;
    public static final int E1 = 4;
    public static final int E2 = 3;
    public static final int E3 = 8;
    public static final int E4 = 0;
    public static final int E5 = 12;
    /**
     * Thirty entries. Its run 2130968786 to 2130968791 also appears in a, but at different
     * positions: 2130968786 is a[3] yet E6[5], so an index chosen for one array cannot be reused
     * for the other.
     */
    public static final int[] E6 = {16842927, 16843072, 2130968683, 2130968742, 2130968743, 2130968786, 2130968787, 2130968788, 2130968789, 2130968790, 2130968791, 2130969219, 2130969220, 2130969242, 2130969246, 2130969288, 2130969289, 2130969319, 2130969404, 2130969405, 2130969406, 2130969489, 2130969491, 2130969492, 2130969493, 2130969494, 2130969495, 2130969496, 2130969497, 2130969498};
    public static final int F = 2;
    public static final int F0 = 30;
    public static final int F1 = 5;
    public static final int F2 = 4;
    public static final int F3 = 9;
    public static final int F4 = 1;
    public static final int F5 = 13;
    public static final int[] F6 = {16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968642};
    public static final int G = 3;
    public static final int G0 = 31;
    public static final int G1 = 6;
    public static final int G2 = 5;
    public static final int G3 = 10;
    public static final int G4 = 2;
    public static final int G5 = 14;
    public static final int[] G6 = {16842752, 16842970, 2130969298, 2130969301, 2130969472};
    public static final int H = 4;
    public static final int H0 = 32;
    /**
     * A1 to G1 count 0 to 6 by letter, but H1 jumps to 27 and I1 to L1 continue at 28 to 31.
     * Neighbouring names therefore do not mean neighbouring values, so check each constant's own
     * value before using it as a position.
     */
    public static final int H1 = 27;
    public static final int H2 = 6;
    public static final int H3 = 11;
    public static final int H4 = 3;
    public static final int H5 = 15;
    public static final int[] H6 = {16842964, 2130968642, 2130968643};
    public static final int I = 5;
    public static final int I0 = 33;
    public static final int I1 = 28;
    public static final int I2 = 7;
    public static final int I3 = 12;
    public static final int I4 = 4;
    public static final int I5 = 16;
    public static final int[] I6 = {16842948};
    public static final int J = 6;
    public static final int J0 = 34;
    public static final int J1 = 29;
    public static final int J2 = 8;
    public static final int J3 = 13;
    public static final int J4 = 5;
    public static final int J5 = 17;
    public static final int[] J6 = {16842960, 16842994, 16842995};
    public static final int K0 = 35;
    public static final int K1 = 30;
    public static final int K3 = 14;
    public static final int K4 = 6;
    public static final int K5 = 18;
    /**
     * Eleven entries ending with 2130969297, 2130969299 and 2130969300, which are exactly the
     * contents of b2. In K those values sit at positions 8 to 10; in b2 they sit at 0 to 2.
     */
    public static final int[] K = {2130968642, 2130968847, 2130968878, 2130968879, 2130968880, 2130968881, 2130968882, 2130969076, 2130969297, 2130969299, 2130969300};
    /**
     * Ten entries. Its first four values, 16843191 to 16843194, also open h2, and its last,
     * 2130969132, also appears in L at position 9 and in v3.
     */
    public static final int[] K2 = {16843191, 16843192, 16843193, 16843194, 2130969110, 2130969119, 2130969120, 2130969127, 2130969128, 2130969132};
    public static final int L0 = 37;
    public static final int L1 = 31;
    public static final int L2 = 0;
    public static final int L3 = 15;
    public static final int L4 = 7;
    public static final int L5 = 19;
    public static final int[] L = {2130968642, 2130968847, 2130969109, 2130969112, 2130969114, 2130969115, 2130969118, 2130969130, 2130969131, 2130969132, 2130969136, 2130969246};
    public static final int M0 = 38;
    public static final int M1 = 34;
    public static final int M2 = 1;
    public static final int M3 = 16;
    public static final int M4 = 8;
    public static final int M5 = 20;
    public static final int[] M = {16843840, 2130968642, 2130968652, 2130968653, 2130968654, 2130968655, 2130968657, 2130968658, 2130968659, 2130969358, 2130969361};
    /**
     * The single-letter constants restart at 0 several times: D to J run 0 to 6, N to W run 0 to
     * 9, l to s run 0 to 7, v and w are 0 and 1, and Z stands alone at 3. The same value under
     * different names is expected here.
     */
    public static final int N = 0;
    public static final int N0 = 39;
    public static final int N1 = 35;
    public static final int N2 = 2;
    public static final int N3 = 17;
    public static final int N4 = 9;
    public static final int N5 = 21;
    public static final int O = 1;
    public static final int O2 = 3;
    public static final int O3 = 18;
    public static final int O4 = 10;
    public static final int O5 = 22;
    public static final int[] O0 = {2130968703, 2130968720, 2130968721, 2130968722, 2130969357, 2130969371, 2130969372};
    public static final int[] O1 = {2130968650};
    public static final int P = 2;
    public static final int P0 = 0;
    public static final int P1 = 0;
    public static final int P2 = 4;
    public static final int P3 = 19;
    public static final int P4 = 11;
    public static final int P5 = 23;
    public static final int Q = 3;
    public static final int Q0 = 1;
    public static final int Q2 = 5;
    public static final int Q3 = 20;
    public static final int Q4 = 12;
    public static final int Q5 = 24;
    public static final int[] Q1 = {2130969126, 2130969203};
    public static final int R = 4;
    public static final int R0 = 2;
    public static final int R1 = 0;
    public static final int R2 = 6;
    public static final int R4 = 13;
    public static final int R5 = 25;
    public static final int[] R3 = {16843126, 16843465, 2130969295};
    public static final int S = 5;
    public static final int S0 = 3;
    public static final int S1 = 1;
    public static final int S2 = 7;
    public static final int S4 = 14;
    public static final int S5 = 26;
    public static final int[] S3 = {2130969391};
    public static final int T = 6;
    public static final int T0 = 4;
    public static final int T2 = 8;
    public static final int T4 = 15;
    public static final int T5 = 27;
    /**
     * Seven consecutive values, 2130968916 to 2130968922, so each position from 0 to 6 holds
     * 2130968916 plus that position; T1[4], for example, is 2130968920.
     */
    public static final int[] T1 = {2130968916, 2130968917, 2130968918, 2130968919, 2130968920, 2130968921, 2130968922};
    public static final int[] T3 = {2130969296, 2130969302};
    public static final int U = 7;
    public static final int U0 = 5;
    public static final int U2 = 9;
    public static final int U4 = 16;
    public static final int U5 = 28;
    public static final int[] U1 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968914, 2130968923, 2130968924, 2130968925, 2130969514};
    public static final int[] U3 = {16842948, 16842987, 16842993, 2130968905, 2130968906, 2130968907, 2130968908, 2130968909, 2130969139, 2130969345, 2130969379, 2130969385};
    public static final int V = 8;
    public static final int V0 = 6;
    public static final int V4 = 17;
    public static final int V5 = 29;
    public static final int[] V1 = {16843017, 16843264, 2130968926};
    public static final int[] V2 = {16843237, 2130968694, 2130968704, 2130968706, 2130969346, 2130969358, 2130969361, 2130969394, 2130969400, 2130969401};
    public static final int[] V3 = {2130969106};
    public static final int W = 9;
    public static final int W1 = 0;
    public static final int W2 = 0;
    public static final int W3 = 0;
    public static final int W4 = 18;
    public static final int W5 = 30;
    /**
     * Sixteen entries. 2130969489 sits here at position 13, and the same value appears in a at
     * position 27 and in E6 at position 21, another case where a shared value has a different
     * index in each table.
     */
    public static final int[] W0 = {2130968744, 2130968745, 2130968797, 2130968869, 2130968870, 2130968871, 2130968872, 2130968873, 2130968874, 2130968875, 2130969348, 2130969350, 2130969399, 2130969489, 2130969490, 2130969500};
    /**
     * Forty entries, six from the lower band and thirty-four from the upper, so positions 0 to 39
     * are valid. An index such as N0 = 39 still fits; 40 and above throw.
     */
    public static final int[] a0 = {16842804, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968704, 2130968705, 2130968707, 2130968709, 2130968710, 2130968711, 2130968713, 2130968714, 2130968715, 2130968716, 2130968717, 2130968718, 2130968719, 2130968724, 2130968725, 2130968726, 2130968728, 2130968734, 2130968735, 2130968736, 2130968737, 2130968738, 2130968739, 2130968740, 2130968859, 2130969074, 2130969087, 2130969091, 2130969346, 2130969358, 2130969361, 2130969366, 2130969467, 2130969471};
    public static final int X0 = 0;
    public static final int X1 = 1;
    public static final int X2 = 1;
    public static final int X4 = 19;
    public static final int X5 = 31;
    public static final int[] X = {2130968618};
    public static final int[] X3 = {2130968656};
    public static final int Y0 = 1;
    public static final int Y1 = 2;
    public static final int Y2 = 2;
    public static final int Y3 = 0;
    public static final int Y4 = 20;
    public static final int Y5 = 32;
    public static final int[] Y = {16843071, 16843072, 2130968691, 2130968692, 2130968693, 2130968695, 2130968696, 2130968697, 2130968792, 2130968793, 2130968794, 2130968795, 2130968796};
    public static final int Z0 = 2;
    public static final int Z2 = 3;
    public static final int Z4 = 21;
    public static final int Z5 = 33;
    public static final int[] Z3 = {16842970, 16843039, 16843296, 16843364, 2130968734, 2130968781, 2130968822, 2130969065, 2130969094, 2130969138, 2130969335, 2130969336, 2130969351, 2130969352, 2130969403, 2130969411, 2130969531};
    /**
     * Twelve entries, all from the lower band, so it holds no value from 2130968576 upward.
     */
    public static final int[] Z1 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int Z = 3;
    public static final int a1 = 3;
    public static final int a3 = 4;
    public static final int a5 = 22;
    public static final int a6 = 34;
    public static final int[] a2 = {16843173, 16844052};
    public static final int[] a4 = {2130968800, 2130968801, 2130968802, 2130968803, 2130968804, 2130968806, 2130968807, 2130968808, 2130968809, 2130968810};
    public static final int b0 = 0;
    public static final int b1 = 4;
    public static final int b3 = 8;
    public static final int b4 = 0;
    public static final int b5 = 23;
    public static final int b6 = 35;
    /**
     * Holds only 16842931, which also opens d2 and t1; reading b at any position but 0 throws.
     */
    public static final int[] b = {16842931};
    public static final int[] b2 = {2130969297, 2130969299, 2130969300};
    public static final int c0 = 1;
    public static final int c1 = 5;
    public static final int c3 = 9;
    public static final int c4 = 1;
    public static final int c5 = 24;
    public static final int c6 = 36;
    public static final int[] c = {16843071};
    public static final int[] c2 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130968828, 2130968830, 2130969245, 2130969365};
    public static final int d0 = 2;
    public static final int d1 = 6;
    public static final int d4 = 2;
    public static final int d6 = 37;
    /**
     * Sixteen entries, twelve from the lower band and then four from the upper. Those last four,
     * at positions 12 to 15 here, also occur in A at positions 15, 16, 19 and 20, so the same
     * value moves by a different offset in each array.
     */
    public static final int[] d5 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130968915, 2130968924, 2130969442, 2130969469};
    public static final int[] d2 = {16842931, 16842996, 16842997, 16843137};
    public static final int[] d3 = {2130968689, 2130969528};
    public static final int e0 = 3;
    public static final int e1 = 7;
    public static final int e3 = 0;
    public static final int e4 = 3;
    public static final int e5 = 0;
    public static final int e6 = 38;
    /**
     * Six entries, five of which, all except 2130968741, also appear in a. The shared values sit
     * at different positions; for example, 2130969069 is e[3] but a[13].
     */
    public static final int[] e = {2130968633, 2130968640, 2130968741, 2130969069, 2130969407, 2130969499};
    public static final int[] e2 = {16843436, 16843437};
    public static final int f0 = 4;
    public static final int f1 = 8;
    public static final int f3 = 1;
    public static final int f4 = 4;
    public static final int f5 = 1;
    public static final int f6 = 39;
    public static final int[] f = {2130968867, 2130969105};
    public static final int[] f2 = {2130968635, 2130968636, 2130968637, 2130968638};
    public static final int g0 = 5;
    public static final int g1 = 9;
    public static final int g4 = 5;
    public static final int g5 = 2;
    public static final int g6 = 40;
    public static final int[] g = {16842994, 2130968684, 2130968685, 2130969208, 2130969209, 2130969287, 2130969368, 2130969370};
    public static final int[] g2 = {2130969221, 2130969222, 2130969223, 2130969224, 2130969225};
    public static final int[] g3 = {2130969528};
    public static final int h0 = 6;
    public static final int h1 = 10;
    public static final int h3 = 0;
    public static final int h4 = 6;
    public static final int h5 = 3;
    public static final int h6 = 41;
    /**
     * The same six values in the same order as y4, but declared as its own array, so the two are
     * distinct objects and comparing their references yields false.
     */
    public static final int[] h = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] h2 = {16843191, 16843192, 16843193, 16843194, 16843237, 2130968642, 2130968643, 2130968805, 2130968847, 2130969085, 2130969088, 2130969089, 2130969090, 2130969092, 2130969093, 2130969346, 2130969358, 2130969361, 2130969400, 2130969401};
    public static final int i0 = 7;
    public static final int i1 = 11;
    public static final int i2 = 0;
    public static final int i4 = 7;
    public static final int i5 = 4;
    public static final int i6 = 42;
    public static final int[] i = {16842960, 16843161};
    /**
     * Both values, 2130969358 and 2130969361, also appear side by side in M, V2, a0, h2, r5 and
     * z1.
     */
    public static final int[] i3 = {2130969358, 2130969361};
    public static final int j0 = 8;
    public static final int j1 = 12;
    public static final int j2 = 1;
    public static final int j3 = 0;
    public static final int j4 = 8;
    public static final int j5 = 5;
    public static final int j6 = 43;
    public static final int[] j = {16843161, 16843849, 16843850, 16843851};
    public static final int k0 = 9;
    public static final int k1 = 13;
    public static final int k2 = 2;
    public static final int k3 = 1;
    public static final int k4 = 9;
    public static final int k5 = 6;
    public static final int k6 = 44;
    public static final int[] k = {16842964, 16843919, 16844096, 2130968847, 2130968868, 2130969200, 2130969201, 2130969398};
    public static final int l = 0;
    public static final int l0 = 10;
    public static final int l1 = 14;
    public static final int l2 = 3;
    public static final int l5 = 7;
    public static final int l6 = 45;
    public static final int[] l3 = {16844159, 2130969202};
    /**
     * Its two values, 2130969400 and 2130969401, are also the last two entries of V2 and of h2.
     */
    public static final int[] l4 = {2130969400, 2130969401};
    public static final int m = 1;
    public static final int m0 = 11;
    public static final int m1 = 15;
    public static final int m2 = 4;
    public static final int m3 = 0;
    public static final int m5 = 8;
    public static final int m6 = 46;
    public static final int[] m4 = {16842788, 16843078, 16843486, 16843487, 2130968913, 2130969066, 2130969067, 2130969135, 2130969475, 2130969476, 2130969477, 2130969481, 2130969482, 2130969483, 2130969508, 2130969509, 2130969510, 2130969511};
    public static final int n = 2;
    public static final int n0 = 12;
    public static final int n2 = 5;
    public static final int n3 = 1;
    public static final int n5 = 9;
    public static final int n6 = 47;
    public static final int[] n1 = {2130969143, 2130969144};
    public static final int[] n4 = {2130969375, 2130969376, 2130969377};
    public static final int o = 3;
    public static final int o0 = 13;
    public static final int o1 = 0;
    public static final int o2 = 6;
    public static final int o5 = 10;
    public static final int o6 = 48;
    public static final int[] o3 = {16842804, 16844159, 2130969202};
    public static final int[] o4 = {16843039, 2130968608, 2130968622, 2130968639, 2130968642, 2130968643, 2130968847, 2130969241};
    public static final int p = 4;
    public static final int p0 = 14;
    public static final int p1 = 1;
    public static final int p2 = 7;
    public static final int p3 = 0;
    public static final int p4 = 0;
    public static final int p5 = 12;
    public static final int p6 = 49;
    public static final int q = 5;
    public static final int q0 = 15;
    public static final int q2 = 8;
    public static final int q3 = 1;
    public static final int q4 = 1;
    public static final int q5 = 14;
    public static final int q6 = 50;
    /**
     * Five entries. The three from the lower band include 16844359, the highest lower-band value
     * in the class, followed by 2130968619 and 2130969134.
     */
    public static final int[] q1 = {16843173, 16843551, 16844359, 2130968619, 2130969134};
    public static final int r = 6;
    public static final int r0 = 16;
    public static final int r2 = 9;
    public static final int r3 = 2;
    public static final int r4 = 2;
    public static final int r6 = 51;
    public static final int[] r1 = {16843015, 2130968682, 2130968689, 2130968690};
    public static final int s = 7;
    public static final int s0 = 17;
    public static final int s2 = 10;
    public static final int s4 = 3;
    public static final int s5 = 0;
    /**
     * The run from a6 = 34 rises by one per letter to r6 = 51, then s6 steps to 54, and t6 to z6
     * continue from 55 to 61; no constant in this run equals 52 or 53.
     */
    public static final int s6 = 54;
    public static final int[] s1 = {2130969133, 2130969397};
    public static final int[] s3 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int t0 = 18;
    public static final int t2 = 11;
    public static final int t4 = 4;
    public static final int t5 = 1;
    public static final int t6 = 55;
    public static final int[] t = {2130969392, 2130969393, 2130969395, 2130969396};
    public static final int[] t1 = {16842931, 2130969140, 2130969141, 2130969142, 2130969186, 2130969195, 2130969196};
    public static final int[] t3 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968589, 2130968607, 2130968609, 2130968620, 2130968785, 2130969092, 2130969093, 2130969294, 2130969364, 2130969506};
    /**
     * Sixty-two entries, three from the lower band and fifty-nine from the upper, so the last
     * valid position is 61, exactly the value of z6; any higher index would fall past the end.
     */
    public static final int[] r5 = {16842766, 16842906, 16843088, 2130968666, 2130968667, 2130968668, 2130968669, 2130968670, 2130968671, 2130968672, 2130968673, 2130968674, 2130968675, 2130968676, 2130968811, 2130968812, 2130968813, 2130968814, 2130968815, 2130968816, 2130968851, 2130968852, 2130968853, 2130968854, 2130968855, 2130968856, 2130968860, 2130968861, 2130968862, 2130968863, 2130968864, 2130968865, 2130968866, 2130969070, 2130969071, 2130969072, 2130969073, 2130969077, 2130969078, 2130969079, 2130969080, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969321, 2130969322, 2130969323, 2130969358, 2130969361, 2130969386, 2130969387, 2130969388, 2130969389, 2130969390, 2130969408, 2130969409, 2130969410};
    public static final int u0 = 19;
    public static final int u2 = 12;
    public static final int u4 = 5;
    public static final int u5 = 2;
    public static final int u6 = 56;
    public static final int[] u = {2130969198, 2130969199};
    public static final int[] u3 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969324, 2130969402};
    public static final int[] u1 = {2130968624, 2130968625, 2130968647, 2130968746, 2130968836, 2130969064, 2130969380, 2130969474};
    public static final int v = 0;
    public static final int v0 = 20;
    public static final int v2 = 13;
    public static final int v4 = 6;
    public static final int v5 = 3;
    public static final int v6 = 57;
    public static final int[] v1 = {2130968847, 2130968876, 2130969074, 2130969366, 2130969369};
    /**
     * Twenty-one entries. Its run 2130969119 to 2130969125 puts seven consecutive values at
     * positions 11 to 17, so v3[11 + k] is 2130969119 + k for k from 0 to 6.
     */
    public static final int[] v3 = {16842964, 16842973, 16843039, 2130968847, 2130969068, 2130969109, 2130969111, 2130969113, 2130969114, 2130969115, 2130969116, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969129, 2130969132, 2130969246};
    public static final int w = 1;
    public static final int w0 = 21;
    public static final int w2 = 14;
    public static final int w3 = 0;
    public static final int w4 = 7;
    public static final int w5 = 4;
    public static final int w6 = 58;
    public static final int[] w1 = {2130968650, 2130968651};
    public static final int[] x = {16843033, 2130969384, 2130969487, 2130969488};
    public static final int[] x4 = {16842930, 16843126, 16843131, 16843362, 2130969319};
    public static final int x0 = 22;
    public static final int x1 = 0;
    public static final int x2 = 15;
    public static final int x3 = 1;
    public static final int x5 = 5;
    public static final int x6 = 59;
    public static final int[] y = {16843074, 2130969484, 2130969485, 2130969486};
    public static final int[] y4 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int y0 = 23;
    public static final int y1 = 1;
    public static final int y2 = 18;
    public static final int y3 = 2;
    public static final int y5 = 6;
    public static final int y6 = 60;
    /**
     * Seven entries, all from the lower band. It starts with the same 16842804 that opens A, A6,
     * F6, a0 and o3.
     */
    public static final int[] z = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    /**
     * Thirty-six entries, with a run of twenty-two consecutive values from 2130968883 to
     * 2130968904 at positions 5 to 26. So z1[5 + k] is 2130968883 + k for k from 0 to 21; for
     * example, z1[10] is 2130968888.
     */
    public static final int[] z1 = {2130968642, 2130968643, 2130968660, 2130968847, 2130968859, 2130968883, 2130968884, 2130968885, 2130968886, 2130968887, 2130968888, 2130968889, 2130968890, 2130968891, 2130968892, 2130968893, 2130968894, 2130968895, 2130968896, 2130968897, 2130968898, 2130968899, 2130968900, 2130968901, 2130968902, 2130968903, 2130968904, 2130969074, 2130969084, 2130969244, 2130969325, 2130969346, 2130969358, 2130969361, 2130969366, 2130969527};
    public static final int[] z4 = {16843161};
    public static final int z0 = 24;
    public static final int z2 = 19;
    public static final int z3 = 3;
    public static final int z5 = 7;
    /**
     * At 61, the largest index constant in the class. As a position it fits only arrays of 62 or
     * more entries, which here means B and r5, and it throws ArrayIndexOutOfBoundsException for
     * any other array.
     */
    public static final int z6 = 61;
}
