/*
 * Value object of optional device and app identifiers, each field mapped by @JsonFieldName to its
 * key, such as pvid for appSetId. Every field is a boxed type that starts at null, so an unset
 * field stays distinct from false or 0. equals, hashCode and toString walk the same fifteen fields
 * in the same order, so a new field has to go into all three or equal objects could hash
 * differently.
 */
package unnamed;

public final class PersonallyIdentifiableInformation {
    @JsonFieldName("pvid")
    public String appSetId = null;
    @JsonFieldName("pvid_s")
    public Integer appSetIdScope = null;

    @JsonFieldName("paidv1_id_android")
    public String perAppIdV1 = null;
    /**
     * Creation time is held twice, in milliseconds and in seconds, as independent fields; neither
     * is derived from the other in this class.
     */
    @JsonFieldName("paidv1_creation_time_android")
    public Long paidV1CreationTimeMilliseconds = null;
    @JsonFieldName("paidv1_creation_time_android_seconds")
    public Long paidV1CreationTimeSeconds = null;

    @JsonFieldName("paidv2_id_android")
    public String perAppIdV2 = null;
    @JsonFieldName("paidv2_creation_time_android")
    public Long paidV2CreationTimeMilliseconds = null;
    /**
     * Both options are nullable Booleans, so null for unset stays apart from false in equals and
     * hashCode.
     */
    @JsonFieldName("paidv2_user_option_android")
    public Boolean paidV2UserOption = null;
    @JsonFieldName("paidv2_pub_option_android")
    public Boolean paidV2PubOption = null;

    @JsonFieldName("rdid")
    public String adId = null;
    /**
     * Null here means the limited-tracking state was never set; it does not stand for false.
     */
    @JsonFieldName("is_lat")
    public Boolean isLimitedAdTracking = null;
    @JsonFieldName("idtype")
    public String idTypeParameter = null;
    @JsonFieldName("adsid")
    public String adsId = null;

    @JsonFieldName("afai")
    public String amazonFireAdId = null;
    @JsonFieldName("is_afai_lat")
    public Boolean isAmazonFireAdIdLimitAdTracking = null;

    /**
     * The int argument is ignored, and both constructors leave every field null.
     */
    public PersonallyIdentifiableInformation(int i) {
    }

    public PersonallyIdentifiableInformation() {
        this(0);
    }

    @Override
    public final boolean equals(Object other) {
        // The same reference returns true at once; null or any other class fails the instanceof
        // test and returns false.
        if (this == other) return true;
        if (!(other instanceof PersonallyIdentifiableInformation)) return false;
        PersonallyIdentifiableInformation k = (PersonallyIdentifiableInformation) other;
        // Fields are compared in declaration order through AdUtils.objectsEqual, and the first
        // mismatch returns false.
        if (!AdUtils.objectsEqual(this.appSetId, k.appSetId)) return false;
        if (!AdUtils.objectsEqual(this.appSetIdScope, k.appSetIdScope)) return false;
        if (!AdUtils.objectsEqual(this.perAppIdV1, k.perAppIdV1)) return false;
        if (!AdUtils.objectsEqual(this.paidV1CreationTimeMilliseconds, k.paidV1CreationTimeMilliseconds))
            return false;
        if (!AdUtils.objectsEqual(this.paidV1CreationTimeSeconds, k.paidV1CreationTimeSeconds))
            return false;
        if (!AdUtils.objectsEqual(this.perAppIdV2, k.perAppIdV2)) return false;
        if (!AdUtils.objectsEqual(this.paidV2CreationTimeMilliseconds, k.paidV2CreationTimeMilliseconds))
            return false;
        if (!AdUtils.objectsEqual(this.paidV2UserOption, k.paidV2UserOption)) return false;
        if (!AdUtils.objectsEqual(this.paidV2PubOption, k.paidV2PubOption)) return false;
        if (!AdUtils.objectsEqual(this.adId, k.adId)) return false;
        if (!AdUtils.objectsEqual(this.isLimitedAdTracking, k.isLimitedAdTracking)) return false;
        if (!AdUtils.objectsEqual(this.idTypeParameter, k.idTypeParameter)) return false;
        if (!AdUtils.objectsEqual(this.adsId, k.adsId)) return false;
        if (!AdUtils.objectsEqual(this.amazonFireAdId, k.amazonFireAdId)) return false;
        return AdUtils
                .objectsEqual(this.isAmazonFireAdIdLimitAdTracking, k.isAmazonFireAdIdLimitAdTracking);
    }

    /**
     * Folds the fifteen field hashes into a base-31 polynomial that starts from 0, with null
     * counted as 0 and int overflow wrapping. With only appSetId set, to a string of hash h, the
     * result is h times 31^14; with only the last field set to TRUE it is 1231; with every field
     * null it is 0. Because it starts from 0 rather than 1, it does not match Objects.hash over
     * the same fields.
     */
    @Override
    public final int hashCode() {
        // i holds the last field's hash, which is added at the end without a further multiply by
        // 31.
        int i = 0;
        int hash1 = (((this.appSetId == null) ? 0 : this.appSetId.hashCode()) * 31);
        // Each step adds one field's hash to the running total and then multiplies by 31, so
        // earlier fields carry higher powers.
        hash1 = (hash1 + ((this.appSetIdScope == null) ? 0 : this.appSetIdScope.hashCode())) * 31;
        hash1 = (hash1 + ((this.perAppIdV1 == null) ? 0 : this.perAppIdV1.hashCode())) * 31;
        hash1 = (hash1 + ((this.paidV1CreationTimeMilliseconds == null) ? 0 : this.paidV1CreationTimeMilliseconds.hashCode())) * 31;
        hash1 = (hash1 + ((this.paidV1CreationTimeSeconds == null) ? 0 : this.paidV1CreationTimeSeconds.hashCode())) * 31;
        hash1 = (hash1 + ((this.perAppIdV2 == null) ? 0 : this.perAppIdV2.hashCode())) * 31;
        hash1 = (hash1 + ((this.paidV2CreationTimeMilliseconds == null) ? 0 : this.paidV2CreationTimeMilliseconds.hashCode())) * 31;
        hash1 = (hash1 + ((this.paidV2UserOption == null) ? 0 : this.paidV2UserOption.hashCode())) * 31;
        hash1 = (hash1 + ((this.paidV2PubOption == null) ? 0 : this.paidV2PubOption.hashCode())) * 31;
        hash1 = (hash1 + ((this.adId == null) ? 0 : this.adId.hashCode())) * 31;
        hash1 = (hash1 + ((this.isLimitedAdTracking == null) ? 0 : this.isLimitedAdTracking.hashCode())) * 31;
        hash1 = (hash1 + ((this.idTypeParameter == null) ? 0 : this.idTypeParameter.hashCode())) * 31;
        hash1 = (hash1 + ((this.adsId == null) ? 0 : this.adsId.hashCode())) * 31;
        hash1 = (hash1 + ((this.amazonFireAdId == null) ? 0 : this.amazonFireAdId.hashCode())) * 31;
        if (this.isAmazonFireAdIdLimitAdTracking != null) i = this.isAmazonFireAdIdLimitAdTracking.hashCode();
        return hash1 + i;
    }

    /**
     * Copies every field into a local, then prints them in declaration order as name=value pairs
     * labelled with the Java field names, not the JSON keys. Null fields print as the text null
     * through StringBuilder.append.
     */
    @Override
    public final String toString() {
        String str1 = this.appSetId;
        Integer num1 = this.appSetIdScope;
        String str2 = this.perAppIdV1;
        Long long1 = this.paidV1CreationTimeMilliseconds;
        Long long2 = this.paidV1CreationTimeSeconds;
        String str3 = this.perAppIdV2;
        Long long3 = this.paidV2CreationTimeMilliseconds;
        Boolean bool1 = this.paidV2UserOption;
        Boolean bool2 = this.paidV2PubOption;
        String str7 = this.adId;
        Boolean bool3 = this.isLimitedAdTracking;
        String str4 = this.idTypeParameter;
        String str5 = this.adsId;
        String str6 = this.amazonFireAdId;
        Boolean bool4 = this.isAmazonFireAdIdLimitAdTracking;
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder = localStringBuilder.append("PersonallyIdentifiableInformation(appSetId=");
        localStringBuilder = localStringBuilder.append(str1);
        localStringBuilder = localStringBuilder.append(", appSetIdScope=");
        localStringBuilder = localStringBuilder.append(num1);
        localStringBuilder = localStringBuilder.append(", perAppIdV1=");
        localStringBuilder = localStringBuilder.append(str2);
        localStringBuilder = localStringBuilder.append(", paidV1CreationTimeMilliseconds=");
        localStringBuilder = localStringBuilder.append(long1);
        localStringBuilder = localStringBuilder.append(", paidV1CreationTimeSeconds=");
        localStringBuilder = localStringBuilder.append(long2);
        localStringBuilder = localStringBuilder.append(", perAppIdV2=");
        localStringBuilder = localStringBuilder.append(str3);
        localStringBuilder = localStringBuilder.append(", paidV2CreationTimeMilliseconds=");
        localStringBuilder = localStringBuilder.append(long3);
        localStringBuilder = localStringBuilder.append(", paidV2UserOption=");
        localStringBuilder = localStringBuilder.append(bool1);
        localStringBuilder = localStringBuilder.append(", paidV2PubOption=");
        localStringBuilder = localStringBuilder.append(bool2);
        localStringBuilder = localStringBuilder.append(", adId=");
        localStringBuilder = localStringBuilder.append(str7);
        localStringBuilder = localStringBuilder.append(", isLimitedAdTracking=");
        localStringBuilder = localStringBuilder.append(bool3);
        localStringBuilder = localStringBuilder.append(", idTypeParameter=");
        localStringBuilder = localStringBuilder.append(str4);
        localStringBuilder = localStringBuilder.append(", adsId=");
        localStringBuilder = localStringBuilder.append(str5);
        localStringBuilder = localStringBuilder.append(", amazonFireAdId=");
        localStringBuilder = localStringBuilder.append(str6);
        localStringBuilder = localStringBuilder.append(", isAmazonFireAdIdLimitAdTracking=");
        localStringBuilder = localStringBuilder.append(bool4);
        return localStringBuilder.append(")").toString();
    }
}
