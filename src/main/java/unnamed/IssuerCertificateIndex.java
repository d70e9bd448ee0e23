/*
 * Indexes a fixed set of X.509 certificates by subject name so the issuer of a given certificate
 * can be found. The constructor groups certificates into insertion-ordered sets keyed by subject
 * principal. findIssuer looks up the set under the child's issuer principal and returns the first
 * candidate whose public key verifies the child's signature, or null. Equality and hash code
 * depend only on that map.
 */
package unnamed;

import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

public final class IssuerCertificateIndex implements IssuerFinder {
    public final LinkedHashMap certificatesBySubject;

    public IssuerCertificateIndex(X509Certificate... x509CertificateArr) {
        X500Principal x500Principal;
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        for (X509Certificate x509Certificate : x509CertificateArr) {
            x500Principal = x509Certificate.getSubjectX500Principal();
            // Throws NullPointerException if a certificate has no subject principal.
            x500Principal.getClass();
            Object obj = linkedHashMap.get(x500Principal);
            // The first certificate for a subject creates its set; equal certificates then
            // collapse into one entry, while different ones with the same subject share the set.
            if (obj == null) {
                obj = new LinkedHashSet();
                linkedHashMap.put(x500Principal, obj);
            }
            ((Set) obj).add(x509Certificate);
        }
        LinkedHashMap linkedHashMap2 = linkedHashMap;
        this.certificatesBySubject = linkedHashMap2;
    }

    @Override // unnamed.IssuerFinder
    public final X509Certificate findIssuer(X509Certificate x509Certificate) {
        Object obj = null;
        // A null certificate throws NullPointerException here.
        x509Certificate.getClass();
        X500Principal issuerX500Principal = x509Certificate.getIssuerX500Principal();
        Set set = (Set) this.certificatesBySubject.get(issuerX500Principal);
        // No certificate has the issuer's name as its subject, so no signature check is attempted.
        if (set == null) {
            return null;
        }
        Iterator it = set.iterator();
        while (it.hasNext()) {
            Object candidate = it.next();
            // Any exception from verify counts as a mismatch. Candidates are tried in insertion
            // order, so the earliest verifying certificate wins.
            try {
                x509Certificate.verify(((X509Certificate) candidate).getPublicKey());
                obj = candidate;
                break;
            } catch (Exception e) {
                // Not signed by this candidate; try the next one.
            }
        }
        return (X509Certificate) obj;
    }

    @Override
    public final boolean equals(Object obj) {
        return obj == this || ((obj instanceof IssuerCertificateIndex) && ((IssuerCertificateIndex) obj).certificatesBySubject.equals(this.certificatesBySubject));
    }

    @Override
    public final int hashCode() {
        return this.certificatesBySubject.hashCode();
    }
}
