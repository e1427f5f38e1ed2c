/*
 * Holds one traveller's ticketing data: a birthday, counts of animals and bikes, an age and a
 * travel class. Gson maps each field to its JSON key. An instance is filled by Gson through the
 * empty constructor, by the all-fields constructor, or by TicketingAdviceBuilder.build, which
 * passes its five collected values to that constructor. There are no setters, so toBuilder is the
 * way to derive a changed copy. equals and hashCode read the same five fields through the getters.
 */
package de.rendavia.core.model.cibo.optimize;

import com.google.gson.annotations.SerializedName;

public class TicketingAdvice {

    /**
     * Kept as the raw string from JSON; nothing in this class parses it or checks it against mAge.
     */
    @SerializedName("birthday")
    private String   mBirthday;

    @SerializedName("totalAnimals")
    private int      mTotalAnimals;

    @SerializedName("totalBikes")
    private int      mTotalBikes;

    @SerializedName("age")
    private int      mAge;

    @SerializedName("travelClass")
    private String   mTravelClass;

    /**
     * Lets Gson create the object before it assigns fields from JSON; keys missing from the JSON
     * leave their fields at null or 0.
     */
    public TicketingAdvice() {
    }

    public TicketingAdvice(String mBirthday, int mTotalAnimals, int mTotalBikes, int mAge, String mTravelClass) {
        this.mBirthday = mBirthday;
        this.mTotalAnimals = mTotalAnimals;
        this.mTotalBikes = mTotalBikes;
        this.mAge = mAge;
        this.mTravelClass = mTravelClass;
    }

    public static TicketingAdviceBuilder builder() {
        return new TicketingAdviceBuilder();
    }

    public String getBirthday() {
        return this.mBirthday;
    }

    public int getTotalAnimals() {
        return this.mTotalAnimals;
    }

    public int getTotalBikes() {
        return this.mTotalBikes;
    }

    public int getAge() {
        return this.mAge;
    }

    public String getTravelClass() {
        return this.mTravelClass;
    }

    @Override
    public boolean equals(Object o) {
        // Calling other.canEqual(this) lets a subclass that overrides canEqual refuse equality
        // with a plain TicketingAdvice, so a.equals(b) and b.equals(a) keep giving the same
        // answer.
        if (o == this) return true;
        if (!(o instanceof TicketingAdvice)) return false;
        final TicketingAdvice other = (TicketingAdvice) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$mBirthday = this.getBirthday();
        final Object other$mBirthday = other.getBirthday();
        // Two null birthdays count as equal, while a null and a non-null birthday do not.
        if (this$mBirthday == null ? other$mBirthday != null : !this$mBirthday.equals(other$mBirthday)) return false;
        if (this.getTotalAnimals() != other.getTotalAnimals()) return false;
        if (this.getTotalBikes() != other.getTotalBikes()) return false;
        if (this.getAge() != other.getAge()) return false;
        final Object this$mTravelClass = this.getTravelClass();
        final Object other$mTravelClass = other.getTravelClass();
        if (this$mTravelClass == null ? other$mTravelClass != null : !this$mTravelClass.equals(other$mTravelClass)) return false;

        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof TicketingAdvice;
    }

    @Override
    public int hashCode() {
        // Each field is folded in as result * 59 + value, with a null string adding 43. For new
        // TicketingAdvice(), with all nulls and zeros, the running value goes 1, 102, 6018,
        // 355062, 20948658, 1235970865. Larger values wrap on int overflow without error.
        final int PRIME = 59;
        int result = 1;
        final Object $mBirthday = this.getBirthday();
        result = result * PRIME + ($mBirthday == null ? 43 : $mBirthday.hashCode());
        result = result * PRIME + this.getTotalAnimals();
        result = result * PRIME + this.getTotalBikes();
        result = result * PRIME + this.getAge();
        final Object $mTravelClass = this.getTravelClass();
        result = result * PRIME + ($mTravelClass == null ? 43 : $mTravelClass.hashCode());
        return result;
    }

    /**
     * Copies all five current values into a new builder, so advice.toBuilder().age(30).build()
     * equals advice in every field except age.
     */
    public TicketingAdviceBuilder toBuilder() {
        return new TicketingAdviceBuilder().birthday(this.mBirthday).totalAnimals(this.mTotalAnimals).totalBikes(this.mTotalBikes)
                                           .age(this.mAge).travelClass(this.mTravelClass);
    }

    public static class TicketingAdviceBuilder {
        private String birthday;
        private int    totalAnimals;
        private int    totalBikes;
        private int    age;
        private String travelClass;

        /**
         * Package-private, so code outside this package gets builders only through builder() or
         * toBuilder().
         */
        TicketingAdviceBuilder() {
        }

        public TicketingAdviceBuilder birthday(String birthday) {
            this.birthday = birthday;
            return this;
        }

        public TicketingAdviceBuilder totalAnimals(int totalAnimals) {
            this.totalAnimals = totalAnimals;
            return this;
        }

        public TicketingAdviceBuilder totalBikes(int totalBikes) {
            this.totalBikes = totalBikes;
            return this;
        }

        public TicketingAdviceBuilder age(int age) {
            this.age = age;
            return this;
        }

        public TicketingAdviceBuilder travelClass(String travelClass) {
            this.travelClass = travelClass;
            return this;
        }

        /**
         * Fields that were never set keep null or 0, so builder().build() equals new
         * TicketingAdvice(). Each call returns a new instance, and the builder can be reused
         * afterwards.
         */
        public TicketingAdvice build() {
            return new TicketingAdvice(birthday, totalAnimals, totalBikes, age, travelClass);
        }

        @Override
        public String toString() {
            return "TicketingAdvice.TicketingAdviceBuilder(birthday=" + this.birthday + ", totalAnimals=" + this.totalAnimals + ", totalBikes=" + this.totalBikes + ", age=" + this.age + ", travelClass=" + this.travelClass + ")";
        }
    }
}
