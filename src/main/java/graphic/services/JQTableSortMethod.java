package graphic.services;

/**
 * A -2 result never means "less than"; it always selects the default order.
 */
public interface JQTableSortMethod
{
  /** Sammenligner to objekter: hvis a's toString er mindre end b's skal
   *  return v&aelig;rdien vaere negativ, hvis a's toString er lig med b
   *  returneres 0, ellers return&eacute;res en postiv v&aelig;rdi.
   *  Returneres -2, bruges standard-sorteringen.
   */
   
  public int compareTo(Object a,Object b);
}
