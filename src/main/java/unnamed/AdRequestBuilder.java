/*
 * Builds an AdRequest from a fixed ad size set at construction plus the request settings inherited
 * from AdUnitBase, copied field by field when build is called.
 */
package unnamed;

import android.os.Bundle;

import java.util.List;

/** Builder for {@link AdRequest}. */
public final class AdRequestBuilder extends AdUnitBase {
  public final AdSize requestOptions;
  public final List keywords;
  public MediationConfig mediationConfig;

  public AdRequestBuilder(final String adUnitId, final AdSize adSize) {
    super(adUnitId);
    // The getClass calls reject a null ad unit ID or a null size with NullPointerException.
    adUnitId.getClass();
    adSize.getClass();
    // The size is kept on its own and also wrapped in the list that SdkUtils.singletonListOf
    // returns, and the two are passed to AdRequest separately.
    List sizes = SdkUtils.singletonListOf(adSize);
    this.requestOptions = adSize;
    this.keywords = sizes;
  }

  @Override
  public AdUnitBase asBuilder() {
    return this;
  }

  public AdRequest build() {
    String adUnitId = this.adUnitId;
    // A null ad unit ID goes to Checks.fail, and null is returned if that call returns.
    if (adUnitId != null) {
      String contentUrl = this.contentUrl;
      Bundle extras = this.extras;
      String requestAgent = this.requestAgent;
      return new AdRequest(
          adUnitId,
          this.keywordSet,
          contentUrl,
          this.neighboringUrls,
          extras,
          this.customTargeting,
          this.categoryExclusions,
          this.placementId,
          requestAgent,
          this.requestOptions,
          this.keywords,
          this.mediationConfig,
          false);
    } else {
      Checks.fail("Ad unit ID cannot be null.");
      return null;
    }
  }
}
