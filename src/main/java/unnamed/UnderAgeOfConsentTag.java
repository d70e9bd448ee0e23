/*
 * Three consent tag states; each constant's int is discarded by the constructor, so it cannot be
 * read back.
 */
package unnamed;

public enum UnderAgeOfConsentTag {
    TAG_FOR_UNDER_AGE_OF_CONSENT_UNSPECIFIED(-1),
    TAG_FOR_UNDER_AGE_OF_CONSENT_FALSE(0),
    TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE(1);
    
    UnderAgeOfConsentTag(int i) {
    }
}
