package blocking

/**
 * The block list holder handed to the VPN; BlockDomainManagerImpl implements it.
 */
interface BlockDomainManager {
    /** The blocked domain names, without a trailing dot. */
    val blockedDomains: HashSet<*>
}
