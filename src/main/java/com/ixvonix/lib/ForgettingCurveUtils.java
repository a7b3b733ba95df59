/*
 * Models spaced-repetition memory in one byte. Static helpers unpack it with shifts and masks,
 * change it as time passes (advanceInterval) or on a review (applyReview), and rebuild it through
 * pack, which clamps each field. getRetention looks up RetentionTable by lapses, rating and
 * interval, or gives -1 while lapses is zero. MemoryState pairs one byte with a last-review time
 * and folds elapsed six-hour steps into the byte before each read.
 */
package com.ixvonix.lib;

import java.util.concurrent.TimeUnit;

/**
 * 间隔记忆辅助类，状态保存在一个字节中：低4位为间隔，第4-5位为评级，第6-7位为遗忘次数
 */
public final class ForgettingCurveUtils {
    private static final String TAG = "ForgettingCurveUtils";
    private static final boolean DEBUG = false;

    static final int MAX_INTERVAL_INDEX = 15;
    static final int MAX_RATING = 3;

    // 最大稳定性，默认为127
    private static final int DEFAULT_MAX_STABILITY = 127;
    private static int maxStability = DEFAULT_MAX_STABILITY;

    // 默认评级
    private static final int DEFAULT_RATING = MAX_RATING;

    // 基础间隔，6小时
    private static final int INTERVAL_HOURS = 6;
    private static final long INTERVAL_MILLIS = TimeUnit.HOURS.toMillis(INTERVAL_HOURS);
    private static final int STEP_SCALE = 48;
    private static final int MAX_STEPS = 64; // 64 steps (16 days, 384 hours) total

    private ForgettingCurveUtils() {
        // Do not instantiate.
    }

    /**
     * 获取间隔(状态的低4位)
     * @param state
     * @return
     */
    static int getInterval(byte state) {
        return state & 15;
    }

    /**
     * state is a signed byte, so the shift copies its sign bit and the & 3 mask drops it: pack(5,
     * 1, 3) gives byte -43, which reads back as interval 5, rating 1, lapses 3.
     */
    static int getRating(byte state) {
        return state >> 4 & 3;
    }

    static int getLapses(byte state) {
        return state >> 6 & 3;
    }

    /**
     * Lapses 1 to 3 select rows 0 to 2, and rating 3 moves one row up, capped at the last row;
     * e.g. lapses 1 with rating 3 reads row 1, and lapses 3 with rating 3 stays on row 2.
     */
    private static int computeRetention(int interval, int rating, int lapses) {
        if (lapses <= 0)
            return -1; // The word has not been seen yet.
        if (rating == MAX_RATING)
            lapses = lapses + 1;
        interval = Math.min(maxStability, Math.max(0, interval));
        lapses = Math.min(MAX_RATING, Math.max(0, lapses));
        return RetentionTable.table[lapses - 1][interval];
    }

    // interval: [0, maxStability]
    // rating, lapses: [0, MAX_RATING]
    static byte pack(int interval, int rating, int lapses) {
        interval = Math.min(maxStability, Math.max(0, interval));
        rating = Math.min(MAX_RATING, Math.max(0, rating));
        lapses = Math.min(MAX_RATING, Math.max(0, lapses));
        // Callers here pass intervals 0 to 15, which fill the low four bits; rating and lapses are
        // held to 0..3 so each fits two bits.
        return (byte) (interval | rating << 4 | lapses << 6);
    }

    /**
     * 记忆保持度，越小越不记得；尚未开始时为-1
     * @param state
     * @return
     */
    public static int getRetention(byte state) {
        int interval = getInterval(state);
        int rating = getRating(state);
        int lapses = getLapses(state);
        return computeRetention(interval, rating, lapses);
    }

    /**
     * 间隔前进一步；到达最大间隔后间隔回到0，评级设为最高，遗忘次数减一
     * @param state
     * @return
     */
    public static byte advanceInterval(byte state) {
        int interval = getInterval(state);
        int rating = getRating(state);
        int lapses = getLapses(state);
        // pack holds lapses at 0, so a state with none stays at 0; e.g. interval 15, rating 1,
        // lapses 2 becomes interval 0, rating 3, lapses 1.
        if (interval >= MAX_INTERVAL_INDEX) {
            interval = 0;
            lapses = lapses - 1;
            rating = MAX_RATING;
        } else {
            interval = interval + 1;
        }
        return pack(interval, rating, lapses);
    }

    /**
     * 复习一次：评级加一；若间隔为0且评级已到最高，或已遗忘且遗忘次数为0，则遗忘次数加一、评级归零
     * @param state
     * @return
     */
    public static byte applyReview(byte state, boolean lapsed) {
        int interval = getInterval(state);
        int rating = getRating(state);
        int lapses = getLapses(state);
        // From a zero byte with lapsed true the second test holds, giving lapses 1, rating 0, byte
        // 64; with lapsed false only rating rises to 1, so retention stays -1.
        if (interval == 0 && rating >= MAX_RATING || lapsed && lapses == 0) {
            lapses = lapses + 1;
            rating = 0;
        } else {
            rating = rating + 1;
        }
        // 每次复习时以间隔为0开始
        return pack(0, rating, lapses);
    }

    /**
     * 是否需要复习
     * @param state
     * @return
     */
    public static boolean needsReview(byte state, boolean viewed, boolean isTraining) {
        int lapses = getLapses(state);
        int interval = getInterval(state);
        // Any lapse makes this true; with none it needs an unviewed word in training and an
        // interval below 14.
        return (lapses != 0 || !viewed && isTraining) && (interval < 14 || lapses > 0);
    }

    /**
     * 预先计算的保持度表，按遗忘次数和间隔索引：base ^ (interval * 6 / 48) * base，
     * base依次为 maxStability / 4、maxStability / 2、maxStability
     */
    static final class RetentionTable {
        public static final int[][] table;
        static {
            // Filled once, on first use, from maxStability at that moment. Integer division gives
            // bases 31, 63 and 127: row 0 runs 31, 47, 73, 112 and then caps at 127 from interval
            // 4; row 1 runs 63, 105 and then caps; row 2 is 127 throughout.
            table = new int[MAX_RATING][MAX_INTERVAL_INDEX + 1];
            for (int rating = 0; rating < MAX_RATING; rating++) {
                float base;
                if (rating >= 2) { // MAX_RATING - 1
                    base = maxStability;
                } else if (rating == 1) {
                    base = maxStability / 2;
                } else if (rating == 0) {
                    base = maxStability / 4;
                } else {
                    continue;
                }
                for (int i = 0; i <= MAX_INTERVAL_INDEX; i++) {
                    float retention = (float) Math.pow(base, (i * INTERVAL_HOURS) / (float) STEP_SCALE) * base;
                    table[rating][i] = Math.min(maxStability, Math.max(0, (int) retention));
                }
            }
        }
        private RetentionTable() {}

    }
    /**
     * 记忆状态
     */
    public static final class MemoryState {
        long lastReviewMillis = 0;
        private final boolean lapsed;
        private byte state;
        private void updateTimestamp() {
            lastReviewMillis = System.currentTimeMillis();
        }

        /**
         * Starts from applyReview on a zero byte with both times set to now, so no decay happens
         * here.
         */
        public MemoryState(boolean lapsed) {
            this(System.currentTimeMillis(), lapsed);
        }

        private MemoryState(long currentTimeMillis, boolean lapsed) {
            this(applyReview((byte) 0, lapsed), currentTimeMillis, currentTimeMillis, lapsed);
        }

        /**
         * Restores a saved byte: lapsed comes from its lapses being above zero, and the steps
         * between lastReviewMillis and the given currentTimeMillis are applied at once.
         */
        public MemoryState(int state, long currentTimeMillis, long lastReviewMillis) {
            this(state, currentTimeMillis, lastReviewMillis, getLapses((byte) state) > 0);
        }

        private MemoryState(int state, long currentTimeMillis, long lastReviewMillis, boolean lapsed) {
            this.lapsed = lapsed;
            this.state = (byte) state;
            this.lastReviewMillis = lastReviewMillis;
            applyDecay(currentTimeMillis);
        }

        public boolean isLapsed() {
            return lapsed;
        }

        /**
         * Decays first, so reading through getState or getRetention can change the stored byte and
         * lastReviewMillis.
         */
        public byte getState() {
            applyDecay(System.currentTimeMillis());
            return state;
        }

        public int getRetention() {
            applyDecay(System.currentTimeMillis());
            return ForgettingCurveUtils.getRetention(state);
        }

        /**
         * The timestamp is reset without decaying first, so steps elapsed since the last read are
         * not applied before the review.
         */
        public int review() {
            updateTimestamp();
            state = applyReview(state, false);
            return ForgettingCurveUtils.getRetention(state);
        }

        private void applyDecay(long currentTimeMillis) {
            // Determine how many intervals have elapsed since the last review.
            int interval = (int) ((currentTimeMillis - lastReviewMillis) / INTERVAL_MILLIS);
            // Only whole 6-hour steps count, and a zero or negative gap returns here;
            // lastReviewMillis moves by whole steps, so 13 hours gives 2 steps and leaves 1 hour
            // toward the next.
            if (interval <= 0)
                return; // Still within the same interval as the last review, return.
            // At 64 or more steps the byte resets to 0 in one go instead of looping.
            if (interval >= MAX_STEPS) {
                lastReviewMillis = currentTimeMillis;
                state = (byte) 0;
            } else {
                for (int i = 0; i < interval; i++) {
                    lastReviewMillis += INTERVAL_MILLIS;
                    state = advanceInterval(state);
                }
            }
        }
    }

}
