package app.layout.penalty

import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

/**
 * Options deciding which elements may be split across pages; allowByDefault is required when
 * parsing, the three lists fall back to empty when absent.
 */
public data class FragmentableElementsOptions(
  val allowByDefault: Boolean,
  val blacklistSelectors: List<String>,
  val blacklistStyles: List<FragmentableElementsOptionStyleRule>,
  val whitelistSelectors: List<String>
) {
  

  
  /**
   * Writes only field names and values, never the enclosing object, so the caller must open and
   * close it around this call.
   */
  public fun write(generator: g) {
    generator.B0("allowByDefault")
generator.v0(allowByDefault)

    generator.B0("blacklistSelectors")
generator.W0()

          for (s in blacklistSelectors) {
            generator.e1(s)
          }

          generator.x0()

          
    generator.B0("blacklistStyles")
generator.W0()

          // Each style rule is wrapped in its own object here because writeJson emits only the
          // rule's fields.
          for (f in blacklistStyles) {
            generator.a1()

      f.writeJson(generator)

      generator.y0()
          }

          generator.x0()

          
    generator.B0("whitelistSelectors")
generator.W0()

          for (s in whitelistSelectors) {
            generator.e1(s)
          }

          generator.x0()

          
  }

  public companion object {
    @Throws(IOException::class)
    public fun fromJson(node: q_2): FragmentableElementsOptions {
      
var allowByDefault: Boolean? = null
var blacklistSelectors: List<String>? = null
var blacklistStyles: List<FragmentableElementsOptionStyleRule>? = null
var whitelistSelectors: List<String>? = null


      
      // Only allowByDefault is mandatory; a missing key raises IOException instead of picking a
      // default.
      allowByDefault = node.A("allowByDefault")
?.j() ?: throw IOException("JsonParser: Property missing when parsing FragmentableElementsOptions: 'allowByDefault'")


      
      blacklistSelectors = node.A("blacklistSelectors")
?.map { it.w() } ?: emptyList()


      
      blacklistStyles = node.A("blacklistStyles")
?.map {
                // Non-object entries fail the whole parse rather than being skipped.
                if (it !is q_2) throw IOException("JsonParser: Expected an object when parsing FragmentableElementsOptionStyleRule. Actual: ${it}")

                return@map FragmentableElementsOptionStyleRule.fromNode(it)
              } ?: emptyList()


      
      whitelistSelectors = node.A("whitelistSelectors")
?.map { it.w() } ?: emptyList()


      return FragmentableElementsOptions(
          allowByDefault = allowByDefault,
blacklistSelectors = blacklistSelectors,
blacklistStyles = blacklistStyles,
whitelistSelectors = whitelistSelectors
      )
    }
  }
}
